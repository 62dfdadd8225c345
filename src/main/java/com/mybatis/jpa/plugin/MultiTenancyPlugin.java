/*
 * Rewrites SQL just before MyBatis prepares a statement, so that the statement filters on the
 * current thread's tenant id. intercept acts only when MultiTenancyContext holds an id. It reads
 * the delegate handler and its MappedStatement by reflection, then decides once per statement id
 * whether the mapper interface has MultiTenancyCheck and the method lacks NotMultiTenancyCheck,
 * and caches the answer in checkResultMap. For qualifying statements, handleSql adds a
 * providerIdField='id' condition and setValue writes the new text back into the BoundSql.
 * isNotNeedAppend leaves inserts, joins and comma-separated table lists unchanged.
 */
package com.mybatis.jpa.plugin;

import com.mybatis.jpa.annotation.MultiTenancyCheck;
import com.mybatis.jpa.annotation.NotMultiTenancyCheck;
import com.mybatis.jpa.context.MultiTenancyContext;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.ibatis.executor.statement.RoutingStatementHandler;
import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;

/**
 * 
 * <p>
 * <p>
 * 多租隔离执行sql,此插件的功能：在查询sql执行前判断是否有多租隔离标记 如果有，给sql自动追加where的多租隔离字段，
 * 一般情况下：例如：select * from table_name where provider_id = 'sfsdfsdfsdf'
 * 
 */
@Intercepts({@Signature(type = StatementHandler.class, method = "prepare", args = { Connection.class, Integer.class }) })
public class MultiTenancyPlugin implements Interceptor {
	/**
	 * 多租户检查结果缓存
	 */
	private Map<String, Boolean> checkResultMap = new HashMap<String, Boolean>();
	/**
	 * 默认多租户隔离字段名
	 */
	private String providerIdField = "provider_id";

	@Override
	public Object intercept(Invocation invocation) throws Throwable {
		// With no tenant id for this thread, the statement runs unchanged and no reflection work
		// is done.
		if (MultiTenancyContext.getProviderId() == null) {
			return invocation.proceed();
		}
		Object target = invocation.getTarget();
		// Only a RoutingStatementHandler target is unwrapped; any other target proceeds untouched.
		if (target instanceof RoutingStatementHandler) {
			RoutingStatementHandler handler = (RoutingStatementHandler) target;
			// delegate and mappedStatement are private fields, so they are read reflectively; a
			// field that cannot be found yields null.
			StatementHandler delegate = (StatementHandler) getValue(handler, "delegate");
			MappedStatement mappedStatement = (MappedStatement) getValue(delegate, "mappedStatement");
			// The id is the namespace plus the method name; for example, "a.b.UserMapper.select"
			// splits into class "a.b.UserMapper" and method "select".
			String resource = mappedStatement.getId();
			// 判断此方法是否提取在annotation中
			if (!checkResultMap.containsKey(resource)) {
				// 判断service所在resource是否存在注解
				String mapperClass = resource.substring(0, resource.lastIndexOf("."));
				// Any failure caches false and so turns filtering off for that id. This covers a
				// namespace with no class, and a method name with no match, where getMethod
				// returns null and isAnnotationPresent throws.
				try {
					Class clazz = Class.forName(mapperClass);
					boolean mapperHasAnnotation = clazz.isAnnotationPresent(MultiTenancyCheck.class);
					// getMethod takes the first public method with that name, so all overloads
					// share one answer.
					boolean methodHasExcludeAnnotation = getMethod(clazz,
							resource.substring(resource.lastIndexOf(".") + 1))
									.isAnnotationPresent(NotMultiTenancyCheck.class);
					// Cached per statement id for the life of this plugin instance, so each id is
					// resolved by reflection only once.
					checkResultMap.put(resource, mapperHasAnnotation & !methodHasExcludeAnnotation);
				} catch (Exception e) {
					checkResultMap.put(resource, false);
				}
			}
			// check执行sql
			if (this.checkResultMap.get(resource)) {
				// The rewritten text replaces the BoundSql's private sql field, so the prepare
				// call that follows uses it.
				String resultSql = handleSql(delegate.getBoundSql().getSql());
				setValue(delegate.getBoundSql(), "sql", resultSql);
			}
		}
		return invocation.proceed();
	}

	@Override
	public Object plugin(Object target) {
		// Plugin.wrap proxies only targets that implement a type named in @Intercepts, here
		// StatementHandler; all other targets come back as they are.
		return Plugin.wrap(target, this);
	}

	// No properties are read; the column name changes only through setProviderIdField.
	@Override
	public void setProperties(Properties properties) {

	}

	/**
	 * 追加字段处理sql
	 * 
	 * @param sourceSql
	 * @return
	 */
	public String handleSql(String sourceSql) {
		// Flattens line breaks and tabs into spaces so that the keyword searches below, which need
		// a space on each side, match across lines; "SELECT *\nFROM t\nWHERE a=1" becomes "SELECT
		// * FROM t WHERE a=1".
		sourceSql = sourceSql.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\t", " ").trim();
		// DO NOTHING 对于排除在外的语句，直接返回
		String upperSql = sourceSql.toUpperCase().trim();
		if (this.isNotNeedAppend(upperSql)) {
			return sourceSql;
		}
		// 转义单引号，防止租户id破坏sql
		String providerId = MultiTenancyContext.getProviderId();
		// Doubles single quotes, so a tenant id of O'Neil is inserted as 'O''Neil'.
		String safeProviderId = providerId == null ? null : providerId.replace("'", "''");
		// 查看是否已经添加过WHERE，原条件加括号，其中的 OR 不越过多租条件
		if (upperSql.contains(" WHERE ")) {
			// Indexes found in upperSql are used on sourceSql, which works because upper-casing
			// ASCII text keeps its length.
			int whereIndex = upperSql.indexOf(" WHERE ");
			int whereEnd = sourceSql.length();
			// Ends the condition at the earliest clause after WHERE; if there is none, the
			// condition runs to the end of the SQL.
			for (String tag : new String[] { " GROUP BY ", " HAVING ", " ORDER BY ", " LIMIT " }) {
				int tagIndex = upperSql.indexOf(tag, whereIndex);
				whereEnd = tagIndex == -1 ? whereEnd : Math.min(whereEnd, tagIndex);
			}
			String preSql = sourceSql.substring(0, whereIndex + 6);
			String afterSql = sourceSql.substring(whereIndex + 6, whereEnd);
			// With tenant 7, "SELECT * FROM t WHERE a=1 OR b=2 ORDER BY id" becomes "SELECT * FROM
			// t WHERE provider_id='7' AND ( a=1 OR b=2) ORDER BY id".
			return preSql + " " + providerIdField + "='" + safeProviderId + "' AND ("
					+ afterSql + ")" + sourceSql.substring(whereEnd);
		}
		// 构建进行拼接的sql
		String whereSql = " WHERE " + providerIdField + "='" + safeProviderId + "' ";
		// 查看是否存在GROUP BY子句
		if (upperSql.contains(" GROUP BY ")) {
			// Clauses are tested in SQL clause order, so the WHERE lands before the first of them;
			// "SELECT * FROM t ORDER BY id" becomes "SELECT * FROM t WHERE provider_id='7'  ORDER
			// BY id".
			return insertWhereSql("GROUP BY", upperSql, sourceSql, whereSql);
		}
		// 查看是否存在HAVING子句
		if (upperSql.contains(" HAVING ")) {
			return insertWhereSql("HAVING", upperSql, sourceSql, whereSql);
		}
		// 查看是否存在ORDER BY子句
		if (upperSql.contains(" ORDER BY ")) {
			return insertWhereSql("ORDER BY", upperSql, sourceSql, whereSql);
		}
		// 查看是否存在LIMIT LIMIT存在时，WHERE一定不存在。
		if (upperSql.contains(" LIMIT ")) {
			return insertWhereSql("LIMIT", upperSql, sourceSql, whereSql);
		}
		// 默认结尾
		return sourceSql + whereSql;
	}

	// Splits sourceSql at the first " tag " found in upperSql and inserts whereSql there; callers
	// pass only a tag they have just found.
	private String insertWhereSql(String tag, String upperSql, String sourceSql, String whereSql) {
		return sourceSql.substring(0, upperSql.indexOf(" " + tag + " ")) + whereSql
				+ sourceSql.substring(upperSql.indexOf(" " + tag + " "));
	}

	/**
	 * true 不需要添加，false 需要添加
	 * 
	 * @param sql
	 * @return
	 */
	private boolean isNotNeedAppend(String sql) {
		String tempSql = sql;
		// A statement containing INSERT anywhere is never rewritten.
		if (tempSql.contains("INSERT ")) {
			return true;
		}
		// Cutting the SQL at WHERE keeps commas and JOIN words inside the conditions from counting
		// as extra tables.
		if (tempSql.contains(" WHERE ")) {
			tempSql = tempSql.substring(0, tempSql.indexOf(" WHERE "));
		}
		if (tempSql.contains("SELECT ") || tempSql.contains("DELETE ")) {
			// Starting at FROM skips commas in the select list; "SELECT A, B FROM T" leaves " FROM
			// T", which has no comma, so the condition is added.
			tempSql = tempSql.substring(tempSql.indexOf(" FROM "));
			if (tempSql.contains(" LIMIT ")) {
				tempSql = tempSql.substring(0, tempSql.indexOf(" LIMIT "));
			}
			// A comma or JOIN in the table part means more than one table, so the SQL is left
			// unchanged.
			return tempSql.contains(",") || tempSql.contains(" JOIN ");
		} else {
			// Any other statement is handled as an update, whose table list is the text before
			// SET.
			tempSql = tempSql.substring(0, tempSql.indexOf(" SET "));
			return tempSql.contains(",") || tempSql.contains(" JOIN ");
		}
	}

	/**
	 * 根据对象属性名称获取属性值
	 * 
	 * @param obj
	 * @param fieldName
	 * @return
	 */
	public static Object getValue(Object obj, String fieldName) {
		// Returns the first field with that name in getAllField's order, subclass first, so the
		// most-derived declaration wins; returns null when no field matches or access fails.
		try {
			List<Field> declaredfields = getAllField(obj.getClass());
			for (int i = 0; i < declaredfields.size(); i++) {

				if (declaredfields.get(i).getName().equals(fieldName)) {
					Field field = declaredfields.get(i);
					field.setAccessible(true);
					return field.get(obj);
				}
			}

		} catch (SecurityException | IllegalArgumentException | IllegalAccessException e) {
			return null;
		}
		return null;
	}

	/**
	 * 将对象的指定属性名，设置为指定属性值。
	 * 
	 * @param obj       操作对象
	 * @param fieldName 属性名
	 * @param val       设置的属性值
	 */
	public static void setValue(Object obj, String fieldName, Object val) {
		// Uses the same lookup as getValue; a missing field or failed access is ignored and leaves
		// the object unchanged.
		try {
			List<Field> declaredfields = getAllField(obj.getClass());
			for (int i = 0; i < declaredfields.size(); i++) {
				if (declaredfields.get(i).getName().equals(fieldName)) {
					Field field = declaredfields.get(i);
					field.setAccessible(true);
					field.set(obj, val);
					return;
				}
			}
		} catch (SecurityException | IllegalArgumentException | IllegalAccessException e) {
		}
	}

	// Gathers the declared fields of each class up to but not including Object, starting with the
	// subclass; a failure on one class is ignored and the walk goes on upward.
	public static List<Field> getAllField(Class clazz) {
		Class tempClass = clazz;
		List<Field> result = new ArrayList<Field>();
		while (tempClass != Object.class) {// 到达Object类时停止
			try {
				result.addAll(Arrays.asList(tempClass.getDeclaredFields()));
			} catch (Exception e) {
			}

			tempClass = tempClass.getSuperclass();// 得到父类,然后赋给自己
		}

		return result;
	}

	/**
	 * 根据方法名称和类Class获取方法
	 * 
	 * @param clazz
	 * @param methodName
	 * @return
	 */
	public static Method getMethod(Class clazz, String methodName) {
		// getMethods includes public methods inherited from superinterfaces, so a mapper interface
		// finds methods declared in MybatisBaseMapper; returns the first name match, or null.
		Method[] methods = clazz.getMethods();
		for (Method method : methods) {
			if (method.getName().equals(methodName)) {
				return method;
			}
		}
		return null;
	}

	/**
	 * 设置多租隔离字段名
	 * 
	 * @param providerIdField
	 */
	public void setProviderIdField(String providerIdField) {
		// Replaces the default provider_id for statements rewritten after this call; unlike the
		// tenant id, this name goes into the SQL with no quote escaping.
		this.providerIdField = providerIdField;
	}

}
