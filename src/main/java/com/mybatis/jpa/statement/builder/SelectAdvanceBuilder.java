/*
 * Paged select that adds the text of the extWhereSql parameter to the query when that parameter is
 * neither null nor empty.
 */
package com.mybatis.jpa.statement.builder;

public class SelectAdvanceBuilder extends SelectPageForOrderByBuilder {

	@Override
	public String extWhere() {
		StringBuilder extWhere = new StringBuilder();
		extWhere.append("<if test=\"extWhereSql != null and extWhereSql != '' \"> ");
		extWhere.append("${extWhereSql}");
		extWhere.append("</if> ");
		return extWhere.toString();
	}

}
