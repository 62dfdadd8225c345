/*
 * Contract for statement builders: buildSQL produces the script text, and parseStatement
 * configures the adapter with it and registers the statement.
 */
package com.mybatis.jpa.statement.builder;

import com.mybatis.jpa.meta.PersistentMeta;
import com.mybatis.jpa.statement.MybatisStatementAdapter;

import java.lang.reflect.Method;

public interface StatementBuildable {
	String buildSQL(PersistentMeta persistentMeta, Method method);

	void parseStatement(MybatisStatementAdapter adapter, PersistentMeta persistentMeta, Method method);

}
