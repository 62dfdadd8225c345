/*
 * Derives database names from Java names: a table name from @Table or the class's simple name, and
 * snake_case from camelCase.
 */
package com.mybatis.jpa.common;

import javax.persistence.Table;

/**
 * 
 * <p>持久化元数据工具类
 * 
 * <p>
 * 
 */
public class PersistentUtil {

	/**
	 * 获取实体对应的表名【@Table(name)，否则类名驼峰转下划线】
	 * @param clazz
	 * @return
	 */
	public static String getTableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		// An empty @Table name counts as absent, so @Table(name="") on class UserInfo gives
		// user_info.
		if (table != null && !"".equals(table.name())) {
			return table.name();
		}
		return underscoreName(clazz.getSimpleName());
	}

	/**
	 * 驼峰名称转下划线名称，例如：userName 转为 user_name
	 * @param camelCaseName
	 * @return
	 */
	public static String underscoreName(String camelCaseName) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < camelCaseName.length(); i++) {
			char ch = camelCaseName.charAt(i);
			// The first character never gets an underscore, and each later capital starts its own
			// segment, so URLPath becomes u_r_l_path.
			if (Character.isUpperCase(ch) && i > 0) {
				result.append('_');
			}
			result.append(Character.toLowerCase(ch));
		}
		return result.toString();
	}
}
