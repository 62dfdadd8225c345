/*
 * Shared fixture that builds one mybatis-plus SqlSessionFactory on MariaDB with the multi-tenancy
 * plugin, then runs PersistentEnhancer over com.mybatis.jpa.test. Before each test it opens an
 * auto-commit session and reruns schema.sql to recreate the tables. The factory is static and
 * built on first use, so the scan runs once and every subclass shares its registrations and the
 * plugin.
 */
package com.mybatis.jpa;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.core.MybatisConfiguration;
import com.baomidou.mybatisplus.core.MybatisSqlSessionFactoryBuilder;
import com.baomidou.mybatisplus.core.toolkit.GlobalConfigUtils;
import com.mybatis.jpa.plugin.MultiTenancyPlugin;

import java.io.InputStreamReader;

import org.apache.ibatis.datasource.pooled.PooledDataSource;
import org.apache.ibatis.jdbc.ScriptRunner;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.After;
import org.junit.Before;

/**
 * 测试基类：mybatis-plus 的 SqlSessionFactory（MariaDB，加了多租户插件），启动扫描 com.mybatis.jpa.test，每个测试前重建表
 */
public abstract class JpaTestSupport {
	/**
	 * The same instance is registered as the interceptor, so tests can change its settings at run
	 * time, as MultiTenancyTest does with setProviderIdField.
	 */
	protected static final MultiTenancyPlugin PLUGIN = new MultiTenancyPlugin();
	protected static SqlSessionFactory factory;
	protected SqlSession session;

	public static SqlSessionFactory sessionFactory(String basePackage) throws Exception {
		// The system properties jpa.url, jpa.user and jpa.password override the local defaults.
		PooledDataSource dataSource = new PooledDataSource("org.mariadb.jdbc.Driver",
				System.getProperty("jpa.url", "jdbc:mariadb://localhost:3306/mybatis_jpa?allowMultiQueries=true"),
				System.getProperty("jpa.user", "jpa"), System.getProperty("jpa.password", "jpa"));
		MybatisConfiguration configuration = new MybatisConfiguration(
				new Environment("test", new JdbcTransactionFactory(), dataSource));
		configuration.addInterceptor(PLUGIN);
		// 自增主键：mybatis-plus 默认 ASSIGN_ID 会在 INSERT 前填入雪花id
		GlobalConfigUtils.getGlobalConfig(configuration).getDbConfig().setIdType(IdType.AUTO);
		SqlSessionFactory sqlSessionFactory = new MybatisSqlSessionFactoryBuilder().build(configuration);
		PersistentEnhancer enhancer = new PersistentEnhancer();
		enhancer.setBasePackage(basePackage);
		enhancer.setSqlSessionFactory(sqlSessionFactory);
		// init runs on the built factory, registering into the Configuration the factory already
		// holds.
		enhancer.init();
		return sqlSessionFactory;
	}

	@Before
	public void openSession() throws Exception {
		if (factory == null) {
			factory = sessionFactory("com.mybatis.jpa.test");
		}
		// true opens the session in auto-commit mode, so each statement commits on its own.
		session = factory.openSession(true);
		ScriptRunner runner = new ScriptRunner(session.getConnection());
		// A null log writer silences ScriptRunner's per-statement output.
		runner.setLogWriter(null);
		runner.runScript(new InputStreamReader(getClass().getResourceAsStream("/schema.sql"), "UTF-8"));
	}

	@After
	public void closeSession() {
		session.close();
	}
}
