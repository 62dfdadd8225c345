/*
 * Builds an INSERT naming only the columns whose entity property is non-null, plus the version
 * column set to 0, and registers it with the entity class as parameter type. Key handling and the
 * remaining adapter settings come from the parent's setKeyGenerator.
 */
package com.mybatis.jpa.statement.builder;

import com.mybatis.jpa.meta.MybatisColumnMeta;
import com.mybatis.jpa.meta.PersistentMeta;
import com.mybatis.jpa.statement.MybatisStatementAdapter;
import com.mybatis.jpa.statement.SqlAssistant;

import java.lang.reflect.Method;

/**
 * 
 * <p>只插入实体中非null的属性（版本字段为0）
 * 
 * <p>
 * 
 */
public class InsertSelectiveBuilder extends BaseInsertBuilder {

	@Override
	public String buildSQL(PersistentMeta persistentMeta, Method method) {
		StringBuilder columns = new StringBuilder();
		StringBuilder values = new StringBuilder();
		for (MybatisColumnMeta columnMeta : persistentMeta.getColumnMetaMap().values()) {
			if (columnMeta.isVersion()) {
				// Version columns skip the null test, so every inserted row starts its version at
				// 0.
				columns.append(columnMeta.getColumnName()).append(",");
				values.append("0,");
				continue;
			}
			// The same if test wraps a column and its value, which keeps the two lists aligned:
			// with name null and age set, only age and its parameter appear.
			String test = "<if test='" + columnMeta.getProperty() + " != null'>";
			columns.append(test).append(columnMeta.getColumnName()).append(",</if>");
			values.append(test).append(SqlAssistant.resolveSqlParameter(columnMeta)).append(",</if>");
		}
		// Every entry ends in a comma; suffixOverrides strips the last one, and the prefixes add
		// the parentheses and the VALUES keyword.
		return "<script>INSERT INTO " + persistentMeta.getTableNameFlag()
				+ " <trim prefix='(' suffix=')' suffixOverrides=','>" + columns + "</trim>"
				+ " <trim prefix='VALUES (' suffix=')' suffixOverrides=','>" + values + "</trim></script>";
	}

	@Override
	public void parseStatement(MybatisStatementAdapter adapter, PersistentMeta persistentMeta, Method method) {
		adapter.setMethodName(method.getName());
		adapter.setParameterTypeClass(persistentMeta.getType());
		adapter.setSqlScript(buildSQL(persistentMeta, method));
		// Every adapter value not set above is left to the parent's setKeyGenerator, and it has to
		// be in place before the registration below.
		super.setKeyGenerator(adapter, persistentMeta, method);
		adapter.parseStatement();
	}

}
