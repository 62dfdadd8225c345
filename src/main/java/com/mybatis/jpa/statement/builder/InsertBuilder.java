/*
 * Builds an INSERT of every column in the entity's column map. It registers the statement under
 * the fixed name insertJpa, with key handling from BaseInsertBuilder.
 */
package com.mybatis.jpa.statement.builder;

import com.mybatis.jpa.meta.MybatisColumnMeta;
import com.mybatis.jpa.meta.PersistentMeta;
import com.mybatis.jpa.statement.MybatisStatementAdapter;
import com.mybatis.jpa.statement.SqlAssistant;

import java.lang.reflect.Method;

import org.apache.ibatis.jdbc.SQL;

public class InsertBuilder extends BaseInsertBuilder {

    @Override
    public String buildSQL(final PersistentMeta persistentMeta, Method method) {
        // The anonymous SQL subclass fills itself in its initializer. toString then renders text
        // such as INSERT INTO t (name, version) VALUES (param, 0).
        return new SQL() {
            {
                INSERT_INTO(persistentMeta.getTableNameFlag());
                for (MybatisColumnMeta columnMeta : persistentMeta.getColumnMetaMap().values()) {
                    // A version column is always inserted as the literal 0, whatever the entity
                    // holds.
                    if (columnMeta.isVersion()) {
                        VALUES(columnMeta.getColumnName(), "0");
                        continue;
                    }
                    VALUES(columnMeta.getColumnName(), SqlAssistant.resolveSqlParameter(columnMeta));
                }
            }
        }.toString();
    }

    @Override
    public void parseStatement(MybatisStatementAdapter adapter, PersistentMeta persistentMeta, Method method) {
        // The statement is named insertJpa whatever the mapper method is called.
        adapter.setMethodName("insertJpa");
        adapter.setParameterTypeClass(persistentMeta.getType());
        adapter.setSqlScript(buildSQL(persistentMeta, method));
        super.setKeyGenerator(adapter, persistentMeta, method);
        adapter.parseStatement();

    }

}
