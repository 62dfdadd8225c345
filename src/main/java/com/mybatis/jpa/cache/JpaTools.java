package com.mybatis.jpa.cache;

import com.mybatis.jpa.meta.PersistentMeta;
import com.mybatis.jpa.statement.MybatisStatementAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统缓存类
 * <p>
 * 
 * <p>
 * 
 */
public class JpaTools {
	/**
	 * 元数据缓存
	 */
	public static Map<String,PersistentMeta> persistentMetaMap = new HashMap<String,PersistentMeta>();
	/**
	 * 缓存语句适配类
	 */
	public static Map<String,MybatisStatementAdapter> statementAdapterMap = new HashMap<String,MybatisStatementAdapter>();
}
