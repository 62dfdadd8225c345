/*
 * Builds one SELECT that loads an entity together with its OneToOne and OneToMany associations by
 * joining their tables onto a paged subquery of the master table. buildSQL first collects one
 * NestedMeta per table, master first and then each association. It then renders the column list
 * and the FROM/JOIN chain from that list. parseStatement replaces the @{orderBySql} placeholder,
 * appends the order-by text again, closes the script and picks the nested or default result map.
 * camelCaseName gives the table aliases and, through columnPrefix, the alias__column names that
 * keep joined columns apart from master columns.
 */
package com.mybatis.jpa.statement.builder;

import com.mybatis.jpa.annotation.NestedSelect;
import com.mybatis.jpa.common.AssociationUtil;
import com.mybatis.jpa.common.PersistentUtil;
import com.mybatis.jpa.constant.ResultMapConstants;
import com.mybatis.jpa.meta.NestedMeta;
import com.mybatis.jpa.meta.PersistentMeta;
import com.mybatis.jpa.statement.MybatisStatementAdapter;
import com.mybatis.jpa.statement.SqlAssistant;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import org.apache.ibatis.executor.keygen.NoKeyGenerator;
import org.apache.ibatis.mapping.SqlCommandType;

public class SelectNestedBuilder implements  StatementBuildable{

	@Override
	public String buildSQL(PersistentMeta persistentMeta, Method method) {
		Class<?> resultType = persistentMeta.getType();

		// Order matters: the rendering loop treats index 0 as the master table and every later
		// entry as a join.
		List<NestedMeta> nestedInfo = new ArrayList<NestedMeta>();
		// 主表
		NestedMeta masterTableInfo = new NestedMeta();
		masterTableInfo.setTableName(persistentMeta.getTableName());
		// For the master entry only the table name is read when rendering; its mapped name is not
		// used in any ON clause.
		masterTableInfo.setMappedName(persistentMeta.getPrimaryColumnMeta().getColumnName());
		nestedInfo.add(masterTableInfo);
		// By default each join compares this master primary key column with the association's
		// mapped column.
		String masterTablePK = persistentMeta.getPrimaryColumnMeta().getColumnName();
		// 一对一，一对多
		List<Field> associationFields = AssociationUtil.getAssociationFields(resultType);
		if (!associationFields.isEmpty()) {
			for (Field field : associationFields) {
				//一对一
				if (field.isAnnotationPresent(OneToOne.class)) {
					NestedMeta nestedMeta = new NestedMeta();
					Class<?> javaType = field.getType();
					nestedMeta.setTableName(PersistentUtil.getTableName(javaType));
					// Metadata for the associated type supplies its column list and, when needed,
					// its primary key.
					PersistentMeta javaTypeMeta = new PersistentMeta(javaType);
					nestedMeta.setColumnNames(javaTypeMeta.getColumnNames());
					nestedMeta.setMappedName(AssociationUtil.getMappedName(field));
					nestedMeta.setMasterFieldName(masterTablePK);
					// 一对一 JoinColumn 的配置覆盖默认关联列
					if (field.isAnnotationPresent(JoinColumn.class)) {
						JoinColumn join = field.getAnnotation(JoinColumn.class);
						// JoinColumn.name replaces the master-side column. For example, with name
						// dept_id on a department field and no referencedColumnName, the join
						// becomes employee.dept_id = department.id, using the department primary
						// key.
						nestedMeta.setMasterFieldName(join.name());
						// 未给 referencedColumnName 时关联到关联表的主键
						nestedMeta.setMappedName("".equals(join.referencedColumnName())
								? javaTypeMeta.getPrimaryColumnMeta().getColumnName() : join.referencedColumnName());
					}
					nestedInfo.add(nestedMeta);
				}
				//一对多
				if (field.isAnnotationPresent(OneToMany.class)) {
					Type genericType = field.getGenericType();
					NestedMeta nestedMeta = new NestedMeta();
					nestedMeta.setMasterFieldName(masterTablePK);
					// Only a parameterized field type such as List<Order> is added to nestedInfo;
					// its first type argument is taken as the joined entity.
					if (genericType instanceof ParameterizedType) {
						ParameterizedType pt = (ParameterizedType) genericType;
						Class<?> actualType = (Class<?>) pt.getActualTypeArguments()[0];
						nestedMeta.setTableName(PersistentUtil.getTableName(actualType));
						nestedMeta.setColumnNames(new PersistentMeta(actualType).getColumnNames());
						nestedMeta.setMappedName(AssociationUtil.getMappedName(field));
						nestedInfo.add(nestedMeta);
					}
					// 一对多 JoinColumn 的配置覆盖默认关联列
					if (field.isAnnotationPresent(JoinColumn.class)) {
						JoinColumn join = field.getAnnotation(JoinColumn.class);
						nestedMeta.setMasterFieldName(join.name());
						// 未给 referencedColumnName 时保留 mappedBy 对应的关联列
						if (!"".equals(join.referencedColumnName())) {
							nestedMeta.setMappedName(join.referencedColumnName());
						}
					}
				}
			}
		}
		// SQL 拼装
		StringBuilder columnName = new StringBuilder();
		StringBuilder fromName = new StringBuilder();
		// Equals the alias given to the master subquery at index 0, because both come from the
		// same table name; every ON clause refers to it.
		String masterTableNameAlias = camelCaseName(persistentMeta.getTableName());
		// LIMIT is emitted only when pageStart and pageSize are both not -1. With pageStart 20 and
		// pageSize 10 it renders LIMIT 20,10, substituted as raw text.
		String limitSql= " <if test=\"pageStart != -1 and pageSize !=-1 \" >          LIMIT  ${pageStart},${pageSize}       </if>  ";
		for (int i = 0; i < nestedInfo.size(); i++) {
			NestedMeta nestedMeta = nestedInfo.get(i);
			String tableName = nestedMeta.getTableName();
			String tableNameAlias = camelCaseName(nestedMeta.getTableName());
			String mappedName = nestedMeta.getMappedName();
			// The master is rendered as a subquery that carries the WHERE clause, the order-by
			// placeholder and LIMIT. Paging therefore counts master rows before the joins multiply
			// them for one-to-many children.
			if (i == 0) {
				// A trailing comma is added only when joined tables follow.
				columnName.append(tableNameAlias + (nestedInfo.size() > 1 ? ".*," : ".*"));
				fromName.append(" (SELECT * FROM " + tableName + "  "+tableNameAlias+" "+SqlAssistant.builderModelWhere(persistentMeta,true)+" @{orderBySql} " + limitSql + " )  " +tableNameAlias);
			} else if (i == nestedInfo.size() - 1) {
				columnName.append(prefixedColumns(nestedMeta, tableNameAlias));
				fromName.append(" JOIN " + tableName + " " + tableNameAlias + " ON " + masterTableNameAlias + "."
						+ nestedMeta.getMasterFieldName() + " = " + tableNameAlias + "." + mappedName);
			} else {
				columnName.append(prefixedColumns(nestedMeta, tableNameAlias) + ",");
				fromName.append(" JOIN " + tableName + " " + tableNameAlias + " ON " + masterTableNameAlias + "."
						+ nestedMeta.getMasterFieldName() + " = " + tableNameAlias + "." + mappedName);
			}
		}
		// 拼装SQL
		return String.format("<script> SELECT %s FROM %s ", columnName, fromName);
	}

	@Override
	public void parseStatement(MybatisStatementAdapter adapter, PersistentMeta persistentMeta, Method method) {

		adapter.setMethodName(method.getName());
		if (method.getParameterTypes().length > 0) {
			adapter.setParameterTypeClass(Object.class);
		} else {
			adapter.setParameterTypeClass(void.class);
		}

		// Returns an empty string in this class, so both the placeholder and the trailing order-by
		// are empty unless a subclass overrides it.
		String orderBy = getOrderByInfo(adapter, persistentMeta, method);
		// The order-by text is used twice: inside the subquery so LIMIT takes the right page, and
		// after the joins so the final rows keep that order.
		adapter.setSqlScript(buildSQL(persistentMeta, method).replace("@{orderBySql}", orderBy) +" "+orderBy+ "</script>");
		adapter.setResultType(persistentMeta.getType());
		// Methods annotated with NestedSelect use the nested result map namespace; all others use
		// the default one.
		adapter.setResultMapId((method.isAnnotationPresent(NestedSelect.class) ? ResultMapConstants.NESTED_NAMESPACE
				: ResultMapConstants.DEFAULT_NAMESPACE) + "." + persistentMeta.getEntityName());
		adapter.setSqlCommandType(SqlCommandType.SELECT);
		adapter.setKeyGenerator(new NoKeyGenerator());
		adapter.setKeyProperty(null);
		adapter.setKeyColumn(null);
		adapter.parseStatement();

	}

	/**
	 * 关联表的列加上列前缀别名（表别名__列名），与主表同名的列不再冲突
	 */
	private String prefixedColumns(NestedMeta nestedMeta, String tableNameAlias) {
		StringBuilder columns = new StringBuilder();
		for (String column : nestedMeta.getColumnNames().split(",")) {
			// A comma goes before every column except the first.
			columns.append(columns.length() > 0 ? "," : "").append(tableNameAlias + "." + column + " AS "
					+ columnPrefix(nestedMeta.getTableName()) + column);
		}
		return columns.toString();
	}

	/**
	 * 关联表列在级联查询结果中的前缀
	 * @param tableName
	 * @return
	 */
	public static String columnPrefix(String tableName) {
		// Example: order_item gives orderItem__.
		return camelCaseName(tableName) + "__";
	}

	/**
	 * Drops each underscore and upper-cases the character after it, leaving all other characters
	 * as they are. user_order_item gives userOrderItem, a__b gives aB, a trailing underscore is
	 * dropped, and null or empty input gives an empty string.
	 */
	public static String camelCaseName(String underscoreName) {
		StringBuilder result = new StringBuilder();
		if (underscoreName != null && underscoreName.length() > 0) {
			boolean flag = false;
			for (int i = 0; i < underscoreName.length(); i++) {
				char ch = underscoreName.charAt(i);
				if ('_' == ch) {
					flag = true;
				} else {
					if (flag) {
						result.append(Character.toUpperCase(ch));
						flag = false;
					} else {
						result.append(ch);
					}
				}
			}
		}
		return result.toString();
	}

	/**
	 * An override returns the order-by text that parseStatement splices into the query.
	 */
	public String getOrderByInfo(MybatisStatementAdapter adapter, PersistentMeta persistentMeta, Method method) {
		return "";
	}

}
