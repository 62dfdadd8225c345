/*
 * Builds a SELECT of every mapped column with a single condition derived from the method's
 * parameter, and registers it with the entity's result map.
 */
package com.mybatis.jpa.statement.builder;

import com.mybatis.jpa.meta.PersistentMeta;
import com.mybatis.jpa.statement.MybatisStatementAdapter;
import com.mybatis.jpa.statement.SqlAssistant;

import java.lang.reflect.Method;

import org.apache.ibatis.executor.keygen.NoKeyGenerator;
import org.apache.ibatis.mapping.SqlCommandType;

/**
 * 
 * <p>通过主键查询实体（分表时查 表名_${flag}）；无参方法查询全表
 * 
 * <p>
 * 
 */
public class SelectByIdBuilder implements StatementBuildable {

	@Override
	public String buildSQL(PersistentMeta persistentMeta, Method method) {
		return "SELECT " + persistentMeta.getColumnNames() + " FROM " + persistentMeta.getFlagTableName()
				+ SqlAssistant.buildSingleConditionforParam(method, persistentMeta);
	}

	@Override
	public void parseStatement(MybatisStatementAdapter adapter, PersistentMeta persistentMeta, Method method) {
		adapter.setMethodName(method.getName());
		// A method with parameters gets Object as its parameter type, and a no-argument method
		// gets void, so the statement binds nothing.
		if (method.getParameterTypes().length > 0) {
			adapter.setParameterTypeClass(Object.class);
		} else {
			adapter.setParameterTypeClass(void.class);
		}
		adapter.setSqlScript(buildSQL(persistentMeta, method));
		adapter.setResultType(persistentMeta.getType());
		// When both are set, MyBatis uses the result map over the result type. A map with this id
		// must already be registered when parseStatement runs.
		adapter.setResultMapId("jpa.result.map." + persistentMeta.getEntityName());
		adapter.setSqlCommandType(SqlCommandType.SELECT);
		adapter.setKeyGenerator(new NoKeyGenerator());
		adapter.setKeyProperty(null);
		adapter.setKeyColumn(null);
		adapter.parseStatement();
	}

}
