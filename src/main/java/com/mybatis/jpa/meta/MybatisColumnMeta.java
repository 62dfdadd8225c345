/*
 * Holds the mapping metadata for one entity field, all fixed once in the constructor: property
 * name, column name, whether it is the optimistic-lock version field, and the JDBC type. The
 * column comes from @Column(name) or, failing that, from PersistentUtil.underscoreName of the
 * field name.
 */
package com.mybatis.jpa.meta;

import com.mybatis.jpa.common.PersistentUtil;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Version;

import org.apache.ibatis.type.JdbcType;

/**
 * 
 * <p>实体字段与表列的映射元数据
 * 
 * <p>
 * 
 */
public class MybatisColumnMeta {
	/**
	 * java类型对应的jdbc类型（参数为null时绑定需要）
	 */
	private static final Map<Class<?>, JdbcType> JDBC_TYPES = new HashMap<Class<?>, JdbcType>();
	static {
		// Keys are matched exactly against the field's declared type, so primitive int,
		// java.sql.Timestamp or any other Date subclass finds no entry.
		JDBC_TYPES.put(String.class, JdbcType.VARCHAR);
		JDBC_TYPES.put(Integer.class, JdbcType.INTEGER);
		JDBC_TYPES.put(Long.class, JdbcType.BIGINT);
		JDBC_TYPES.put(Short.class, JdbcType.SMALLINT);
		JDBC_TYPES.put(Byte.class, JdbcType.TINYINT);
		JDBC_TYPES.put(Boolean.class, JdbcType.BOOLEAN);
		JDBC_TYPES.put(Double.class, JdbcType.DOUBLE);
		JDBC_TYPES.put(Float.class, JdbcType.FLOAT);
		JDBC_TYPES.put(BigDecimal.class, JdbcType.DECIMAL);
		JDBC_TYPES.put(Date.class, JdbcType.TIMESTAMP);
	}
	/**
	 * 实体字段
	 */
	private Field field;
	/**
	 * 属性名
	 */
	private String property;
	/**
	 * 列名
	 */
	private String columnName;
	/**
	 * 是否乐观锁版本字段
	 */
	private boolean version;
	/**
	 * jdbc类型
	 */
	private JdbcType jdbcType;

	public MybatisColumnMeta(Field field) {
		this.field = field;
		this.property = field.getName();
		Column column = field.getAnnotation(Column.class);
		// An empty @Column name is treated like a missing annotation, so a field userName without
		// a column name maps to user_name.
		this.columnName = column != null && !"".equals(column.name()) ? column.name()
				: PersistentUtil.underscoreName(property);
		this.version = field.isAnnotationPresent(Version.class);
		// Null whenever the declared field type is not a key of JDBC_TYPES.
		this.jdbcType = JDBC_TYPES.get(field.getType());
	}

	public Field getField() {
		return field;
	}

	public String getProperty() {
		return property;
	}

	public String getColumnName() {
		return columnName;
	}

	public boolean isVersion() {
		return version;
	}

	public JdbcType getJdbcType() {
		return jdbcType;
	}
}
