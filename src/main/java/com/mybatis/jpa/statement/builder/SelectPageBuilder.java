/*
 * Builds and registers a paged MyBatis SELECT for an entity-mapped method. parseStatement
 * configures the adapter and registers a script made of buildSQL's select-and-where text, then
 * getOrderByInfo's ORDER BY, then an optional LIMIT that also closes the script tag.
 */
package com.mybatis.jpa.statement.builder;

import com.mybatis.jpa.meta.PersistentMeta;
import com.mybatis.jpa.statement.MybatisStatementAdapter;
import com.mybatis.jpa.statement.SqlAssistant;

import java.lang.reflect.Method;

import javax.persistence.OrderBy;

import org.apache.ibatis.executor.keygen.NoKeyGenerator;
import org.apache.ibatis.mapping.SqlCommandType;

public class SelectPageBuilder implements StatementBuildable {
	/**
     * 生成sql 语句
     */
    @Override
    public String buildSQL(PersistentMeta persistentMeta, Method method) {
        // The script tag opened here is closed only in parseStatement, after ordering and limit,
        // so this output alone is incomplete.
        StringBuilder resultSql = new StringBuilder("<script> SELECT " + persistentMeta.getColumnNames() + " FROM " );
        if(persistentMeta.isCatTable()) {
            // The suffix is substituted as raw text per call, e.g. table orders with flag region
            // becomes orders_${entity.region}.
            resultSql.append( persistentMeta.getTableName() + "_${entity."+persistentMeta.getCatTableFlag()+"}");
        }else {
            resultSql.append(persistentMeta.getTableName());
        }
        resultSql.append(SqlAssistant.builderModelWhere(persistentMeta, "entity.", false));
        // Anything extWhere() returns lands inside the WHERE clause, before its closing tag.
        resultSql.append( extWhere()+"</where>");
        return resultSql.toString();
    }

    /**
     * 功能描述:
     * <p>
     * mybatis parseStatement
     * </p>
     */
    @Override
    public void  parseStatement(MybatisStatementAdapter adapter, PersistentMeta persistentMeta , Method method) {
        adapter.setMethodName(method.getName());
        if (method.getParameterTypes().length > 0) {
            adapter.setParameterTypeClass(Object.class);
        }else{
            adapter.setParameterTypeClass(void.class);
        }
        String orderBy = getOrderByInfo(adapter, persistentMeta, method);
        // Both values are substituted as text, so pageStart 20 and pageSize 10 give LIMIT 20,10;
        // either at -1 drops paging.
        String limit = " <if test=\"pageStart != -1 and pageSize !=-1 \" >          LIMIT  ${pageStart},${pageSize}       </if> </script>";
        adapter.setSqlScript(buildSQL(persistentMeta,method) + orderBy + limit);
        adapter.setResultType(persistentMeta.getType());
        adapter.setResultMapId("jpa.result.map."+persistentMeta.getEntityName());
        adapter.setSqlCommandType(SqlCommandType.SELECT);
        adapter.setKeyGenerator(new NoKeyGenerator());
        adapter.setKeyProperty(null);
        adapter.setKeyColumn(null);
        adapter.parseStatement();
    }
    
    public String extWhere() {
        return "";
    }
    
    /**
     * 功能描述:
     * <p>
     * 获取 OrderBy 排序
     * </p>
     *
     * @param adapter
     * @param persistentMeta
     * @param method
     * @return 返回 OrderBy SQL 语句
     */
    public String getOrderByInfo(MybatisStatementAdapter adapter, PersistentMeta persistentMeta, Method method) {
        // The method's OrderBy annotation wins over the adapter's order; a null or empty adapter
        // order gives no ORDER BY.
        if (method.isAnnotationPresent(OrderBy.class)) {
            return " ORDER BY " + method.getAnnotation(OrderBy.class).value();
        } else if( adapter.getOrderBy() != null && !"".equals(adapter.getOrderBy()) ){
            return " ORDER BY " + adapter.getOrderBy();
        }else{
            return "";
        }
    }

}
