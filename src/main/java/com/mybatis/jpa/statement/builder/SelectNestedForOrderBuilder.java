/*
 * Orders SelectNestedBuilder's query by a runtime orderBy argument, which SqlAssistant.safeOrderBy
 * checks before ${} substitution; a null or empty argument emits no ORDER BY.
 */
package com.mybatis.jpa.statement.builder;

import com.mybatis.jpa.meta.PersistentMeta;
import com.mybatis.jpa.statement.MybatisStatementAdapter;

import java.lang.reflect.Method;

public class SelectNestedForOrderBuilder extends SelectNestedBuilder {

	/**
	 * 按 orderBy 参数排序（只许列名及 ASC/DESC，见 SqlAssistant.safeOrderBy）
	 */
	@Override
	public String getOrderByInfo(MybatisStatementAdapter adapter, PersistentMeta persistentMeta, Method method) {
		return "<if test=\"orderBy != null and orderBy != ''\"> ORDER BY ${@com.mybatis.jpa.statement.SqlAssistant@safeOrderBy(orderBy)} </if>";
	}

}
