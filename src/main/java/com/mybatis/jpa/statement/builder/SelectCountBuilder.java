/*
 * Builds a COUNT(1) query over the table with the model WHERE clause plus an optional extra
 * fragment, and registers it as a SELECT that returns long. extWhere and whereAlias return empty
 * strings here. SelectCountAdvanceBuilder overrides them to add a raw condition and the entity.
 * prefix.
 */
package com.mybatis.jpa.statement.builder;

import com.mybatis.jpa.meta.PersistentMeta;
import com.mybatis.jpa.statement.MybatisStatementAdapter;
import com.mybatis.jpa.statement.SqlAssistant;

import java.lang.reflect.Method;

import org.apache.ibatis.executor.keygen.NoKeyGenerator;
import org.apache.ibatis.mapping.SqlCommandType;

public class SelectCountBuilder implements  StatementBuildable{

	@Override
	public String buildSQL(PersistentMeta persistentMeta, Method method) {
		StringBuilder resultSql = new StringBuilder("<script> SELECT COUNT(1) AS COUNTRESULT FROM "
				+ persistentMeta.getTableNameFlag());
		resultSql.append(SqlAssistant.builderModelWhere(persistentMeta,whereAlias(),false));
		// </where> is written after extWhere(), so the extra fragment lands inside the where
		// element.
		resultSql.append(extWhere()+"</where>");
		resultSql.append("</script>");

		return resultSql.toString();
	}

	public String  extWhere(){
		return "";
	}

	public String  whereAlias(){
		return "";
	}


	@Override
	public void parseStatement(MybatisStatementAdapter adapter, PersistentMeta persistentMeta, Method method) {
		adapter.setMethodName(method.getName());
		// Methods with no arguments get void as the parameter type.
		if (method.getParameterTypes().length > 0) {
			adapter.setParameterTypeClass(Object.class);
		} else {
			adapter.setParameterTypeClass(void.class);
		}
		adapter.setSqlScript(buildSQL(persistentMeta, method));
		// long fits the single COUNT(1) column.
		adapter.setResultType(long.class);
		adapter.setResultMapId(null);
		adapter.setSqlCommandType(SqlCommandType.SELECT);
		adapter.setKeyGenerator(new NoKeyGenerator());
		adapter.setKeyProperty(null);
		adapter.setKeyColumn(null);
		adapter.parseStatement();
	}

}
