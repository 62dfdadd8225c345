/*
 * Builds one script that updates each entity in a list by primary key, and registers it as an
 * UPDATE that returns an int. buildSQL wraps the single-row UPDATE from buildUpdateSQL in a
 * foreach over the parameter list, binding each element as entity. isIncludeNull decides whether
 * null properties are skipped.
 */
package com.mybatis.jpa.statement.builder;

import com.mybatis.jpa.meta.MybatisColumnMeta;
import com.mybatis.jpa.meta.PersistentMeta;
import com.mybatis.jpa.statement.MybatisStatementAdapter;
import com.mybatis.jpa.statement.SqlAssistant;

import java.lang.reflect.Method;

import org.apache.ibatis.executor.keygen.NoKeyGenerator;
import org.apache.ibatis.mapping.SqlCommandType;

public class BatchUpdateBuilder implements  StatementBuildable{

	@Override
	public String buildSQL(PersistentMeta persistentMeta, Method method) {
		// Rows are joined with ';', so the whole batch goes out as one SQL string holding several
		// statements.
		return "<script><foreach collection=\"list\" item=\"entity\" index=\"index\" open=\"\" close=\"\" separator=\";\">"
				+ buildUpdateSQL(persistentMeta, method) + "</foreach></script>";
	}

	/**
	 * 按主键更新一行的sql（参数别名 entity）
	 */
	protected String buildUpdateSQL(PersistentMeta persistentMeta, Method method) {
		StringBuilder sets = new StringBuilder();

		// suffixOverrides removes the comma left after the last assignment that survives the if
		// tests.
		sets.append("<trim prefix='' suffix='' suffixOverrides=',' > ");
		String alias = "entity.";
		for (MybatisColumnMeta columnMeta : persistentMeta.getColumnMetaMap().values()) {
			// The primary key column is never assigned.
			if (persistentMeta.getPrimaryColumnMeta().getProperty().equals(columnMeta.getProperty())) {
				continue;
			}
			// A version column always becomes column = column + 1, whatever the entity holds.
			if (columnMeta.isVersion()) {
				sets.append(columnMeta.getColumnName()).append(" = ")
							.append(columnMeta.getColumnName() + " + 1").append(" , ");
				continue;
			}
			// When nulls are excluded, each assignment is wrapped in an if. For example, if age is
			// null and name is set, only name = ... is left in the SET list.
			if(!this.isIncludeNull()){
				sets.append("<if test='" + alias + columnMeta.getProperty() + "!= null'> ");
			}
			sets.append(columnMeta.getColumnName()).append(" = ")
					.append(SqlAssistant.resolveSqlParameter(columnMeta,"entity")).append(" , ");
			if(!this.isIncludeNull()){
				sets.append("</if> ");
			}
		}
		sets.append("</trim> ");
		return "UPDATE " + persistentMeta.getTableNameFlag() + " set " + sets.toString()
		+ SqlAssistant.buildSingleCondition(method, persistentMeta,"entity");
	}


	@Override
	public void parseStatement(MybatisStatementAdapter adapter, PersistentMeta persistentMeta, Method method) {
		adapter.setMethodName(method.getName());
		adapter.setParameterTypeClass(persistentMeta.getType());
		adapter.setSqlScript(buildSQL(persistentMeta, method));
		adapter.setResultType(int.class);
		adapter.setResultMapId(null);
		adapter.setSqlCommandType(SqlCommandType.UPDATE);
		adapter.setKeyGenerator(new NoKeyGenerator());
		adapter.setKeyProperty(null);
		adapter.setKeyColumn(null);
		adapter.parseStatement();

	}

	/**
	 * False here, so null properties are left untouched. BatchUpdateIncludeNullBuilder returns
	 * true.
	 */
	public boolean isIncludeNull(){

		return false;
	}

}
