/*
 * Static helpers that build MyBatis SQL and dynamic-XML fragments: parameter placeholders with an
 * optional jdbcType, primary-key WHERE clauses and a query-by-example where block.
 * builderModelWhere emits one if block per column, choosing the operator through condition from
 * the field's annotations, and for DataPermisson fields adds an IN clause that reads
 * DataPermissonContext each time the statement runs. items turns a comma-separated property into
 * values bound one by one, and safeOrderBy is called through OGNL inside generated ORDER BY
 * fragments to check the text before it is substituted.
 */
package com.mybatis.jpa.statement;

import com.mybatis.jpa.annotation.Between;
import com.mybatis.jpa.annotation.DataPermisson;
import com.mybatis.jpa.annotation.IN;
import com.mybatis.jpa.annotation.LLike;
import com.mybatis.jpa.annotation.Like;
import com.mybatis.jpa.annotation.NEQ;
import com.mybatis.jpa.annotation.RLike;
import com.mybatis.jpa.meta.MybatisColumnMeta;
import com.mybatis.jpa.meta.PersistentMeta;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 
 * <p>sql片段构建助手
 * 
 * <p>
 * 
 */
public class SqlAssistant {

	/**
	 * 参数占位符：#{property,jdbcType=XXX}
	 * @param columnMeta
	 * @return
	 */
	public static String resolveSqlParameter(MybatisColumnMeta columnMeta) {
		return parameter(columnMeta.getProperty(), columnMeta);
	}

	/**
	 * 参数占位符：#{alias.property,jdbcType=XXX}
	 * @param columnMeta
	 * @param alias 参数别名（不含点）
	 * @return
	 */
	public static String resolveSqlParameter(MybatisColumnMeta columnMeta, String alias) {
		return parameter(alias + "." + columnMeta.getProperty(), columnMeta);
	}

	private static String parameter(String expression, MybatisColumnMeta columnMeta) {
		// jdbcType is added only when the column has one; for example, age with INTEGER gives
		// #{age,jdbcType=INTEGER}, and age without one gives #{age}.
		return "#{" + expression + (columnMeta.getJdbcType() == null ? "" : ",jdbcType=" + columnMeta.getJdbcType()) + "}";
	}

	/**
	 * 主键条件：WHERE 主键列 = #{alias.主键属性}
	 * @param method
	 * @param persistentMeta
	 * @param alias 参数别名（不含点）
	 * @return
	 */
	public static String buildSingleCondition(Method method, PersistentMeta persistentMeta, String alias) {
		// Needs an Id column, since the primary meta is dereferenced; for example, alias entity
		// with column id gives WHERE id = #{entity.id}.
		MybatisColumnMeta primaryColumnMeta = persistentMeta.getPrimaryColumnMeta();
		return " WHERE " + primaryColumnMeta.getColumnName() + " = " + resolveSqlParameter(primaryColumnMeta, alias);
	}

	/**
	 * 主键条件：WHERE 主键列 = #{param}，取方法唯一的主键参数；无参方法无条件
	 * @param method
	 * @param persistentMeta
	 * @return
	 */
	public static String buildSingleConditionforParam(Method method, PersistentMeta persistentMeta) {
		// A method with no parameters gets no WHERE and so covers every row; any other method
		// binds the key as #{param}.
		if (method.getParameterTypes().length == 0) {
			return "";
		}
		return " WHERE " + persistentMeta.getPrimaryColumnMeta().getColumnName() + " = #{param}";
	}

	/**
	 * 实体条件where：flag为true时参数取 entity.属性，否则直接取属性
	 * @param persistentMeta
	 * @param flag
	 * @return 完整的 &lt;where&gt;...&lt;/where&gt;
	 */
	public static String builderModelWhere(PersistentMeta persistentMeta, boolean flag) {
		// With flag true every property is read from the parameter named entity; with false it is
		// read from the parameter object itself.
		return builderModelWhere(persistentMeta, flag ? "entity." : "", true);
	}

	/**
	 * 实体条件where：每个非null（字符串非空）属性一个AND条件
	 * @param persistentMeta
	 * @param alias 参数别名（含点，或为空）
	 * @param flag true时闭合&lt;/where&gt;，false时不闭合，由调用方追加扩展sql和&lt;/where&gt;
	 * @return
	 */
	public static String builderModelWhere(PersistentMeta persistentMeta, String alias, boolean flag) {
		// The where tag drops the leading AND of the first condition emitted and leaves out WHERE
		// entirely when no condition is emitted.
		StringBuilder where = new StringBuilder("<where> ");
		for (MybatisColumnMeta columnMeta : persistentMeta.getColumnMetaMap().values()) {
			// The alias is prefixed exactly as given, so it must end in a dot or be empty.
			String property = alias + columnMeta.getProperty();
			where.append("<if test=\"").append(property).append(" != null");
			// A string property must also be non-empty, so a probe name of "" behaves like null,
			// which the query-by-example tests rely on.
			if (columnMeta.getField().getType() == String.class) {
				where.append(" and ").append(property).append(" != ''");
			}
			where.append("\"> AND ").append(condition(columnMeta, property)).append(" </if> ");
			// The permission clause sits outside the property's if block, so it applies even when
			// that property is null.
			DataPermisson dataPermisson = columnMeta.getField().getAnnotation(DataPermisson.class);
			if (dataPermisson != null) {
				// 数据权限：每次执行时读取当前线程的权限map，有该key时列值限定在其逗号分隔的值中
				String map = "@com.mybatis.jpa.context.DataPermissonContext@getDataPermissonMap()";
				// &quot; escapes the quotes inside the XML test attribute; for example, the value
				// owner yields containsKey("owner").
				String key = "(&quot;" + dataPermisson.value() + "&quot;)";
				where.append("<if test=\"").append(map).append(" != null and ").append(map).append(".containsKey")
						.append(key).append("\"> AND ").append(columnMeta.getColumnName()).append(" IN ")
						.append(items(map + ".get" + key, "(", ",", ")")).append(" </if> ");
			}
		}
		// With flag false the where is left open, so the caller can append extra SQL and then
		// close it.
		return where.append(flag ? "</where>" : "").toString();
	}

	/**
	 * 单个属性的条件：@Like、@LLike、@RLike、@NEQ、@IN（逗号分隔）、@Between（from,to），否则相等
	 */
	private static String condition(MybatisColumnMeta columnMeta, String property) {
		// The annotations are checked in this fixed order and only the first one present applies,
		// so a field with both Like and NEQ gets LIKE.
		Field field = columnMeta.getField();
		String column = columnMeta.getColumnName();
		String value = parameter(property, columnMeta);
		if (field.isAnnotationPresent(Like.class)) {
			// For example, the probe "an" becomes LIKE '%an%' and matches banana in ConditionTest.
			return column + " LIKE CONCAT('%', " + value + ", '%')";
		} else if (field.isAnnotationPresent(LLike.class)) {
			return column + " LIKE CONCAT('%', " + value + ")";
		} else if (field.isAnnotationPresent(RLike.class)) {
			return column + " LIKE CONCAT(" + value + ", '%')";
		} else if (field.isAnnotationPresent(NEQ.class)) {
			return column + " != " + value;
		} else if (field.isAnnotationPresent(IN.class)) {
			// IN and Between bind each split item as #{item} without the column's jdbcType; for
			// example, "b,c" becomes BETWEEN b AND c.
			return column + " IN " + items(property, "(", ",", ")");
		} else if (field.isAnnotationPresent(Between.class)) {
			return column + " BETWEEN " + items(property, "", " AND ", "");
		}
		return column + " = " + value;
	}

	/**
	 * 逗号分隔的文本拆成逐个绑定的参数
	 */
	private static String items(String text, String open, String separator, String close) {
		// split runs in OGNL on the property's string when the statement executes; for example,
		// apple,cherry binds two items inside (…,…).
		return "<foreach collection=\"" + text + ".split(&quot;,&quot;)\" item=\"item\" open=\"" + open
				+ "\" separator=\"" + separator + "\" close=\"" + close + "\">#{item}</foreach>";
	}

	/**
	 * 排序参数只允许逗号分隔的列名（可带表别名）及 ASC/DESC，其它文本不拼入SQL
	 * @param orderBy
	 * @return
	 */
	public static String safeOrderBy(String orderBy) {
		// The check is case-insensitive and accepts text such as "age DESC" or "p.name, age asc".
		// Any other characters, such as quotes, parentheses or semicolons, throw and fail the
		// statement. The text is returned as given, untrimmed.
		if (!orderBy.trim().matches("(?i)[\\w.]+(\\s+(ASC|DESC))?(\\s*,\\s*[\\w.]+(\\s+(ASC|DESC))?)*")) {
			throw new IllegalArgumentException("非法的排序参数：" + orderBy);
		}
		return orderBy;
	}
}
