/*
 * Holds the current thread's tenant id; MultiTenancyPlugin reads it before each statement and does
 * no rewriting while it is null.
 */
package com.mybatis.jpa.context;

/**
 * 
 * <p>多租户隔离存储
 * 
 * <p>
 * 
 */
public class MultiTenancyContext {
	/**
	 * 多租户隔离字段
	 */
	private static ThreadLocal<String> providerIdLocal = new ThreadLocal<String>();

	/**
	 * 设置多租户隔离id
	 * @param providerId
	 */
	public static void setProviderId(String providerId) {
		// Applies only to the calling thread; setting null turns tenant filtering off for later
		// statements on that thread.
		MultiTenancyContext.providerIdLocal.set(providerId);
	}

	/**
	 * 获取多租户隔离id
	 * @return
	 */
	public static String getProviderId() {
		return MultiTenancyContext.providerIdLocal.get();
	}
	
}
