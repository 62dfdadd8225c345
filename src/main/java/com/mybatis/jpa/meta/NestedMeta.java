/*
 * Plain holder with getters and setters for one joined-table mapping: a table name, a mapped name,
 * a master-side field name and a comma-separated column list. Nothing here checks or derives these
 * values.
 */
package com.mybatis.jpa.meta;

public class NestedMeta {
	/**
	 * 表名(多表关联)
	 */
	private String tableName;
	/**
	 * 映射名
	 */
	private String mappedName;
	/**
	 * 主表字段名
	 */
	private String masterFieldName;
	/**
	 * 关联表的列名（逗号分隔）
	 */
	private String columnNames;
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getMappedName() {
		return mappedName;
	}
	public void setMappedName(String mappedName) {
		this.mappedName = mappedName;
	}
	public String getMasterFieldName() {
		return masterFieldName;
	}
	public void setMasterFieldName(String masterFieldName) {
		this.masterFieldName = masterFieldName;
	}
	
	public String getColumnNames() {
		return columnNames;
	}
	public void setColumnNames(String columnNames) {
		// Stored as given; no trimming or splitting happens here.
		this.columnNames = columnNames;
	}

}
