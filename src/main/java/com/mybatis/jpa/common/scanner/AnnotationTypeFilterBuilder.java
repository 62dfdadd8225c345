/*
 * Builds Spring type filters for classpath scanning that match classes by one given annotation.
 */
package com.mybatis.jpa.common.scanner;

import java.lang.annotation.Annotation;

import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.core.type.filter.TypeFilter;

/**
 * 
 * <p>构建扫描的类的注解类型过滤器
 * 
 * <p>
 * 
 */
public class AnnotationTypeFilterBuilder {
	/**
	 * 注解类型过滤扫描
	 * @param annotationType
	 * @return
	 */
	public static TypeFilter build(Class<? extends Annotation> annotationType){
		// Passing false turns off meta-annotation matching, so only classes that carry the
		// annotation directly pass, not classes whose annotations are themselves annotated with
		// it.
		return new AnnotationTypeFilter(annotationType, false);
	}
}
