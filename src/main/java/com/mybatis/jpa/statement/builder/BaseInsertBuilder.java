/*
 * Shared insert setup: configures the adapter for an INSERT that returns the row count, and picks
 * the key strategy from the type of the primary key field.
 */
package com.mybatis.jpa.statement.builder;

import com.mybatis.jpa.meta.PersistentMeta;
import com.mybatis.jpa.statement.MybatisStatementAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.apache.ibatis.executor.keygen.Jdbc3KeyGenerator;
import org.apache.ibatis.executor.keygen.NoKeyGenerator;
import org.apache.ibatis.mapping.SqlCommandType;

public abstract class BaseInsertBuilder  implements  StatementBuildable{

	public void setKeyGenerator(MybatisStatementAdapter adapter, PersistentMeta persistentMeta, Method method) {
		adapter.setResultType(int.class);
		adapter.setResultMapId(null);
		adapter.setSqlCommandType(SqlCommandType.INSERT);
		// 指定主键策略
		Field primaryField = persistentMeta.getPrimaryColumnMeta().getField();
		// Only an Integer or int key gets Jdbc3KeyGenerator, which writes the generated key back
		// into the key property. A Long or String key gets NoKeyGenerator and no key property.
		if (primaryField.getType() == Integer.class || primaryField.getType() == int.class) {
			adapter.setKeyGenerator(new Jdbc3KeyGenerator());
			adapter.setKeyProperty(primaryField.getName());
		} else {
			adapter.setKeyGenerator(new NoKeyGenerator());
			adapter.setKeyProperty(null);
		}
		adapter.setKeyColumn(null);
	}

}
