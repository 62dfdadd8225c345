/*
 * Holds the namespace strings under which result maps are registered, one for plain maps and one
 * for nested queries.
 */
package com.mybatis.jpa.constant;

public interface ResultMapConstants {
	/**
	 * jpa自动构建的resultMap默认命名空间
	 */
	String DEFAULT_NAMESPACE = "jpa.result.map";
	/**
	 * 级联查询（@NestedSelect）的resultMap命名空间，含一对一、一对多关联
	 */
	String NESTED_NAMESPACE = "jpa.result.map.nested";
}
