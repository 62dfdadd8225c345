/*
 * Finds entity fields marked with @OneToOne or @OneToMany and, for such a field, works out the
 * related entity class and the column its mappedBy attribute names. getTargetType feeds
 * getMappedName, which builds column metadata for the related class to turn the mappedBy property
 * into a column.
 */
package com.mybatis.jpa.common;

import com.mybatis.jpa.meta.MybatisColumnMeta;
import com.mybatis.jpa.meta.PersistentMeta;
import com.mybatis.jpa.plugin.MultiTenancyPlugin;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

/**
 * 
 * <p>一对一、一对多关联工具类
 * 
 * <p>
 * 
 */
public class AssociationUtil {

	/**
	 * 获取类（含父类）中 @OneToOne、@OneToMany 标记的关联字段
	 * @param clazz
	 * @return
	 */
	public static List<Field> getAssociationFields(Class<?> clazz) {
		List<Field> result = new ArrayList<Field>();
		// Fields keep the order MultiTenancyPlugin.getAllField returns them in, and a field
		// carrying both annotations is still added only once.
		for (Field field : MultiTenancyPlugin.getAllField(clazz)) {
			if (isAssociationField(field)) {
				result.add(field);
			}
		}
		return result;
	}

	/**
	 * 是否关联字段
	 * @param field
	 * @return
	 */
	public static boolean isAssociationField(Field field) {
		return field.isAnnotationPresent(OneToOne.class) || field.isAnnotationPresent(OneToMany.class);
	}

	/**
	 * 获取关联表的关联列名【mappedBy 指定的关联实体属性所对应的列】
	 * @param field
	 * @return
	 */
	public static String getMappedName(Field field) {
		// Precondition: the field has one of the two annotations, because with neither
		// getAnnotation returns null and this line throws NullPointerException.
		String mappedBy = field.isAnnotationPresent(OneToOne.class) ? field.getAnnotation(OneToOne.class).mappedBy()
				: field.getAnnotation(OneToMany.class).mappedBy();
		MybatisColumnMeta columnMeta = new PersistentMeta(getTargetType(field)).getColumnMetaMap().get(mappedBy);
		// When mappedBy matches no property of the related entity, the mappedBy text itself is
		// returned as the column name.
		return columnMeta == null ? mappedBy : columnMeta.getColumnName();
	}

	/**
	 * 关联实体类型（一对多取集合的泛型类型）
	 * @param field
	 * @return
	 */
	public static Class<?> getTargetType(Field field) {
		if (field.getGenericType() instanceof ParameterizedType) {
			// Only the first type argument is used, so List<Order> gives Order, while a raw List
			// is not a ParameterizedType and falls through to return List itself.
			return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
		}
		return field.getType();
	}
}
