/*
 * Keeps one map of permission values per thread; a map set on one thread is seen only by later
 * calls on that same thread.
 */
package com.mybatis.jpa.context;

import java.util.Map;

/**
 * 
 * <p>基于表字段的数据权限控制（value为表字段名）
 * 
 * <p>重点数据隔离逻辑
 * 
 */
public class DataPermissonContext {

	/**
	 * Has no initial value, so get returns null on any thread that has not set a map yet.
	 */
	private static ThreadLocal<Map<String,String>> dataPermisson = new ThreadLocal<Map<String,String>>();
	
	public static void setDataPermissonMap(Map<String, String> dataPermissonMap) {
		// Replaces any earlier map for this thread; passing null clears it.
		dataPermisson.set(dataPermissonMap);
	}

	public static Map<String,String> getDataPermissonMap() {
		return dataPermisson.get();
	}
}
