/*
 * Builds a SELECT of all mapped columns whose primary key is in the collection passed as ids, then
 * adds order-by text and registers it as a SELECT. buildSQL leaves the script tag open;
 * parseStatement appends the text from getOrderByInfo and then the closing tag.
 */
package com.mybatis.jpa.statement.builder;

import com.mybatis.jpa.meta.MybatisColumnMeta;
import com.mybatis.jpa.meta.PersistentMeta;
import com.mybatis.jpa.statement.MybatisStatementAdapter;

import java.lang.reflect.Method;

import org.apache.ibatis.executor.keygen.NoKeyGenerator;
import org.apache.ibatis.mapping.SqlCommandType;

public class SelectByIdsBuilder extends SelectPageBuilder {
	@Override
	public String buildSQL(PersistentMeta persistentMeta, Method method) {

		StringBuilder resultSql = new StringBuilder("<script> SELECT " + persistentMeta.getColumnNames() + " FROM ");
		resultSql.append(persistentMeta.getTableName());

		MybatisColumnMeta columnMeta = persistentMeta.getPrimaryColumnMeta();
		resultSql.append(" \n WHERE " + columnMeta.getColumnName() + " IN \n ");
		// Each id is bound as its own parameter, so ids [3, 7] give IN (?,?) in the prepared
		// statement.
		resultSql.append(" <foreach collection=\"ids\" index=\"index\" item=\"id\" open=\"(\" separator=\",\" close=\")\">\n #{id}\n</foreach>\n");
		return resultSql.toString();
	}

	@Override
	public void parseStatement(MybatisStatementAdapter adapter, PersistentMeta persistentMeta, Method method) {
		adapter.setMethodName(method.getName());
		adapter.setParameterTypeClass(Object.class);
		// The order-by text goes after the IN list, so it has to be added before </script> is
		// appended.
		String orderBy = getOrderByInfo(adapter, persistentMeta, method);
		adapter.setSqlScript(buildSQL(persistentMeta, method)+orderBy  +"</script>");
		adapter.setResultType(persistentMeta.getType());
		adapter.setResultMapId("jpa.result.map." + persistentMeta.getEntityName());
		adapter.setSqlCommandType(SqlCommandType.SELECT);
		adapter.setKeyGenerator(new NoKeyGenerator());
		adapter.setKeyProperty(null);
		adapter.setKeyColumn(null);
		adapter.parseStatement();
	}

}
