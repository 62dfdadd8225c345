/*
 * Declares a runtime-retained annotation for fields and method parameters that carries one string
 * value, which is required.
 */
package com.mybatis.jpa.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * <p>数据权限限制
 * 
 * <p>
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD,ElementType.PARAMETER })
public @interface DataPermisson {
	// Has no default, so every use of the annotation must supply a value.
	String value();
}
