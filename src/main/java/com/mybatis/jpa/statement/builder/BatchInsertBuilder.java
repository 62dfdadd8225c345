/*
 * Builds one multi-row INSERT for a list argument and registers it as an INSERT with an int result
 * and no key generation. buildSQL writes a dynamic script whose foreach repeats one value tuple
 * per list element, bound as entity. parseStatement sets every adapter field before registering.
 */
package com.mybatis.jpa.statement.builder;

import com.mybatis.jpa.meta.MybatisColumnMeta;
import com.mybatis.jpa.meta.PersistentMeta;
import com.mybatis.jpa.statement.MybatisStatementAdapter;
import com.mybatis.jpa.statement.SqlAssistant;

import java.lang.reflect.Method;

import org.apache.ibatis.executor.keygen.NoKeyGenerator;
import org.apache.ibatis.mapping.SqlCommandType;

/**
 * 
 * <p>批量添加：list 参数一条多行INSERT（分表时插入 表名_${flag}）
 * 
 * <p>
 * 
 */
public class BatchInsertBuilder implements StatementBuildable {

	@Override
	public String buildSQL(PersistentMeta persistentMeta, Method method) {
		StringBuilder values = new StringBuilder();
		// Values follow the column meta map's iteration order, which has to match the order of
		// getColumnNames for each value to land in its column. Version columns get the literal 0.
		for (MybatisColumnMeta columnMeta : persistentMeta.getColumnMetaMap().values()) {
			values.append(values.length() > 0 ? "," : "")
					.append(columnMeta.isVersion() ? "0" : SqlAssistant.resolveSqlParameter(columnMeta, "entity"));
		}
		// The list must hold at least one element, because for an empty list the foreach emits
		// nothing and VALUES is left with no tuple.
		return "<script>INSERT INTO " + persistentMeta.getFlagTableName() + " (" + persistentMeta.getColumnNames()
				+ ") VALUES <foreach collection=\"list\" item=\"entity\" separator=\",\">(" + values + ")</foreach></script>";
	}

	@Override
	public void parseStatement(MybatisStatementAdapter adapter, PersistentMeta persistentMeta, Method method) {
		adapter.setMethodName(method.getName());
		adapter.setParameterTypeClass(Object.class);
		adapter.setSqlScript(buildSQL(persistentMeta, method));
		adapter.setResultType(int.class);
		adapter.setResultMapId(null);
		adapter.setSqlCommandType(SqlCommandType.INSERT);
		// No generated keys are read back, so ids produced by the database are not written onto
		// the list's entities.
		adapter.setKeyGenerator(new NoKeyGenerator());
		adapter.setKeyProperty(null);
		adapter.setKeyColumn(null);
		adapter.parseStatement();
	}

}
