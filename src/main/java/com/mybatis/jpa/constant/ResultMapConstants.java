package com.mybatis.jpa.constant;

public interface ResultMapConstants {
	/**
	 * jpa自动构建的resultMap默认命名空间
	 */
	String DEFAULT_NAMESPACE = "jpa.result.map";
}
