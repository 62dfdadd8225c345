/*
 * Builds and registers a MyBatis UPDATE that writes an entity's non-null fields to rows matching a
 * separate condition object. buildSQL assembles a SET list from the column metadata, a WHERE from
 * the baseWhere properties and an optional raw extSql fragment; parseStatement installs that
 * script on the adapter with an int result and no key generation.
 */
package com.mybatis.jpa.statement.builder;

import com.mybatis.jpa.meta.MybatisColumnMeta;
import com.mybatis.jpa.meta.PersistentMeta;
import com.mybatis.jpa.statement.MybatisStatementAdapter;
import com.mybatis.jpa.statement.SqlAssistant;

import java.lang.reflect.Method;
import java.util.Map;

import org.apache.ibatis.executor.keygen.NoKeyGenerator;
import org.apache.ibatis.mapping.SqlCommandType;

public class UpdateAdvanceBuilder implements StatementBuildable {

    @Override
    public String buildSQL(PersistentMeta persistentMeta, Method method) {
        StringBuilder sets = new StringBuilder();
        sets.append("<trim prefix='' suffix='' suffixOverrides=',' > ");
        String alias = "entity.";
        Map<String, MybatisColumnMeta> beanColumnMetas = persistentMeta.getColumnMetaMap();
        // The primary key is never set, and a version column is always incremented by one. Other
        // columns are set only when the entity property is non-null, and the trim strips the
        // trailing comma.
        for (MybatisColumnMeta columnMeta : beanColumnMetas.values()) {
            // 主键不进行更新
            if (persistentMeta.getPrimaryColumnMeta().getProperty().equals(columnMeta.getProperty())) {
                continue;
            }
            if (columnMeta.isVersion()) {
                sets.append(columnMeta.getColumnName()).append(" = ").append(columnMeta.getColumnName() + " + 1").append(" , ");
            } else {
                sets.append("<if test='" + alias + columnMeta.getProperty() + "!= null'> ");
                sets.append(columnMeta.getColumnName()).append(" = ").append(SqlAssistant.resolveSqlParameter(columnMeta, "entity")).append(" , ");
                sets.append("</if> ");
            }
        }
        sets.append("</trim> ");
        StringBuilder extWhere = new StringBuilder();
        // When extSql is non-null and non-empty, it is inserted as raw text inside the WHERE
        // clause, after the baseWhere conditions.
        extWhere.append("<if test=\"extSql != null and extSql != '' \"> ");
        extWhere.append("${extSql}");
        extWhere.append("</if> ");
        return "<script>UPDATE " + persistentMeta.getTableNameFlag() + " set " + sets + SqlAssistant.builderModelWhere(persistentMeta, "baseWhere.", false)
                + extWhere + "</where></script>";
    }

    @Override
    public void parseStatement(MybatisStatementAdapter adapter, PersistentMeta persistentMeta, Method method) {
        adapter.setMethodName(method.getName());
        adapter.setParameterTypeClass(persistentMeta.getType());
        adapter.setSqlScript(buildSQL(persistentMeta, method));
        // The int result is the affected row count that MyBatis returns for an update.
        adapter.setResultType(int.class);
        adapter.setResultMapId(null);
        adapter.setSqlCommandType(SqlCommandType.UPDATE);
        adapter.setKeyGenerator(new NoKeyGenerator());
        adapter.setKeyProperty(null);
        adapter.setKeyColumn(null);
        adapter.parseStatement();
    }
}
