/*
 * Builds a DELETE script whose WHERE clause SqlAssistant.builderModelWhere produces from the
 * entity metadata, and registers it as a DELETE that returns the affected row count.
 */
package com.mybatis.jpa.statement.builder;

import com.mybatis.jpa.meta.PersistentMeta;
import com.mybatis.jpa.statement.MybatisStatementAdapter;
import com.mybatis.jpa.statement.SqlAssistant;

import java.lang.reflect.Method;

import org.apache.ibatis.executor.keygen.NoKeyGenerator;
import org.apache.ibatis.mapping.SqlCommandType;

public class DeleteBeanBuilder implements StatementBuildable{

	@Override
	public String buildSQL(PersistentMeta persistentMeta, Method method) {

		// SelectBeanBuilder makes the same builderModelWhere call with false, so both statements
		// get the same condition text.
		return "<script>DELETE  FROM " +  persistentMeta.getTableNameFlag()
				+ SqlAssistant.builderModelWhere(persistentMeta,false)+"</script>";
	}

	@Override
	public void parseStatement(MybatisStatementAdapter adapter, PersistentMeta persistentMeta, Method method) {
		adapter.setMethodName(method.getName());
		// Object lets the mapper method take any argument type.
		adapter.setParameterTypeClass(Object.class);
		adapter.setSqlScript(buildSQL(persistentMeta, method));
		adapter.setResultType(int.class);
		adapter.setResultMapId("jpa.result.map." + persistentMeta.getEntityName());
		adapter.setSqlCommandType(SqlCommandType.DELETE);
		adapter.setKeyGenerator(new NoKeyGenerator());
		adapter.setKeyProperty(null);
		adapter.setKeyColumn(null);
		adapter.parseStatement();
	}

}
