/*
 * Count variant that adds the raw extWhereSql fragment when it is non-empty, and prefixes
 * where-clause properties with entity.
 */
package com.mybatis.jpa.statement.builder;

public class SelectCountAdvanceBuilder extends SelectCountBuilder {
	@Override
	public String  extWhere(){
		StringBuilder extWhere = new StringBuilder();
		extWhere.append("<if test=\"extWhereSql != null and extWhereSql != '' \"> ");
		extWhere.append("${extWhereSql}");
		extWhere.append("</if> ");
		return extWhere.toString();
	}
	@Override
	public String  whereAlias(){
		// Makes the conditions read properties of a parameter named entity.
		return "entity.";
	}
}
