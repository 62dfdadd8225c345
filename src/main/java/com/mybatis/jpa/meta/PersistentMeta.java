/*
 * Reads an entity class once, at construction, into its table name, entity name, ordered column
 * metadata, primary key column and optional split-table flag. The constructor walks the fields
 * from MultiTenancyPlugin.getAllField and skips static, Transient and association fields. Each
 * remaining field becomes a MybatisColumnMeta, keyed by property and appended to the comma-joined
 * column list. The two table-name getters give a split table's name built either from the entity's
 * own flag property or from a parameter named flag.
 */
package com.mybatis.jpa.meta;

import com.mybatis.jpa.annotation.CatTableFlag;
import com.mybatis.jpa.common.AssociationUtil;
import com.mybatis.jpa.common.PersistentUtil;
import com.mybatis.jpa.plugin.MultiTenancyPlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * 
 * <p>实体持久化元数据（表名、列、主键、分表标记）
 * 
 * <p>
 * 
 */
public class PersistentMeta {
	/**
	 * 实体类型
	 */
	private Class<?> type;
	/**
	 * 表名
	 */
	private String tableName;
	/**
	 * 实体名
	 */
	private String entityName;
	/**
	 * 逗号拼接的列名
	 */
	private String columnNames;
	/**
	 * 列元数据（按属性名）
	 */
	private Map<String, MybatisColumnMeta> columnMetaMap = new LinkedHashMap<String, MybatisColumnMeta>();
	/**
	 * 主键列
	 */
	private MybatisColumnMeta primaryColumnMeta;
	/**
	 * 分表标记属性名（@CatTableFlag），非分表为null
	 */
	private String catTableFlag;

	public PersistentMeta(Class<?> type) {
		this.type = type;
		this.tableName = PersistentUtil.getTableName(type);
		Entity entity = type.getAnnotation(Entity.class);
		// A non-empty Entity name takes precedence; otherwise the simple class name is used, for
		// example Person, and this name forms the result map ids.
		this.entityName = entity != null && !"".equals(entity.name()) ? entity.name() : type.getSimpleName();
		CatTableFlag flag = type.getAnnotation(CatTableFlag.class);
		// The presence of the annotation is what makes isCatTable true.
		this.catTableFlag = flag == null ? null : flag.value();
		StringBuilder names = new StringBuilder();
		for (Field field : MultiTenancyPlugin.getAllField(type)) {
			if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class)
					|| AssociationUtil.isAssociationField(field)) {
				continue;
			}
			MybatisColumnMeta columnMeta = new MybatisColumnMeta(field);
			// Insertion order is field order, and every loop over getColumnMetaMap follows it,
			// including the result maps and where clauses.
			columnMetaMap.put(columnMeta.getProperty(), columnMeta);
			// A comma goes only before the second and later names, which gives for example
			// id,name,age.
			names.append(names.length() > 0 ? "," : "").append(columnMeta.getColumnName());
			// If several fields carry Id, the last one wins; if none does, the primary column
			// stays null.
			if (field.isAnnotationPresent(Id.class)) {
				primaryColumnMeta = columnMeta;
			}
		}
		this.columnNames = names.toString();
	}

	public Class<?> getType() {
		return type;
	}

	public String getTableName() {
		return tableName;
	}

	public String getEntityName() {
		return entityName;
	}

	public String getColumnNames() {
		return columnNames;
	}

	public Map<String, MybatisColumnMeta> getColumnMetaMap() {
		return columnMetaMap;
	}

	public MybatisColumnMeta getPrimaryColumnMeta() {
		return primaryColumnMeta;
	}

	public boolean isCatTable() {
		return catTableFlag != null;
	}

	public String getCatTableFlag() {
		return catTableFlag;
	}

	/**
	 * 表名【分表时为 表名_${分表属性}，取实体参数中的值】
	 * @return
	 */
	public String getTableNameFlag() {
		// For example, table journal with flag month gives journal_${month}, and MyBatis
		// substitutes the entity's month value as raw text when the statement runs.
		return isCatTable() ? tableName + "_${" + catTableFlag + "}" : tableName;
	}

	/**
	 * 表名【分表时为 表名_${flag}，取 @Param("flag") 参数】
	 * @return
	 */
	public String getFlagTableName() {
		// Reads a parameter named flag instead; for example, journal with flag value 02 resolves
		// to journal_02.
		return isCatTable() ? tableName + "_${flag}" : tableName;
	}
}
