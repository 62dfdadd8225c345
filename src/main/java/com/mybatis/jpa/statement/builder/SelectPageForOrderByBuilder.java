/*
 * Orders SelectPageBuilder's query by a runtime orderBy argument, which SqlAssistant.safeOrderBy
 * checks inside ${}; a null or empty argument falls to the otherwise branch, which holds the
 * parent builder's ordering, as CrudTest checks with "".
 */
package com.mybatis.jpa.statement.builder;

import com.mybatis.jpa.meta.PersistentMeta;
import com.mybatis.jpa.statement.MybatisStatementAdapter;

import java.lang.reflect.Method;

public class SelectPageForOrderByBuilder extends SelectPageBuilder {

	/**
	 * 按 orderBy 参数排序（只许列名及 ASC/DESC，见 SqlAssistant.safeOrderBy），参数为空时按 SelectPageBuilder 的默认排序
	 */
	@Override
	public String getOrderByInfo(MybatisStatementAdapter adapter, PersistentMeta persistentMeta, Method method) {
		return "<choose><when test=\"orderBy != null and orderBy != ''\"> ORDER BY ${@com.mybatis.jpa.statement.SqlAssistant@safeOrderBy(orderBy)} </when><otherwise>"
				+ super.getOrderByInfo(adapter, persistentMeta, method) + "</otherwise></choose>";
	}

}
