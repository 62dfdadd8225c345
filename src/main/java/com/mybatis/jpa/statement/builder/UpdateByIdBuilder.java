/*
 * Reuses the parent's update SQL for a single entity by binding the whole argument to the name
 * entity, so references to entity in the inherited fragment resolve to it.
 */
package com.mybatis.jpa.statement.builder;

import com.mybatis.jpa.meta.PersistentMeta;

import java.lang.reflect.Method;

/**
 * 
 * <p>根据id修改实体中非null属性（版本字段加1），即单行的 BatchUpdateBuilder
 * 
 * <p>
 * 
 */
public class UpdateByIdBuilder extends BatchUpdateBuilder {

	@Override
	public String buildSQL(PersistentMeta persistentMeta, Method method) {
		return "<script><bind name=\"entity\" value=\"_parameter\"/>" + buildUpdateSQL(persistentMeta, method) + "</script>";
	}

}
