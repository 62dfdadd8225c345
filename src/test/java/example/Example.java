/*
 * Runnable demo that builds a mybatis-plus SqlSessionFactory over MariaDB and lets
 * PersistentEnhancer scan the example package. It then recreates the book table, inserts two books
 * and prints what the page, count and id selects return. The enhancer is set up on the finished
 * factory before any session is opened or any mapper is fetched.
 */
package example;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.core.MybatisConfiguration;
import com.baomidou.mybatisplus.core.MybatisSqlSessionFactoryBuilder;
import com.baomidou.mybatisplus.core.toolkit.GlobalConfigUtils;
import com.mybatis.jpa.PersistentEnhancer;

import org.apache.ibatis.datasource.pooled.PooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;

/**
 * README 的示例：mybatis-plus 的 SqlSessionFactory（MariaDB），启动扫描 example 包，插入两本书再查询
 */
public class Example {
	public static void main(String[] args) throws Exception {
		// The URL, user and password come from the jpa.url, jpa.user and jpa.password system
		// properties, with local defaults. allowMultiQueries lets one statement string hold
		// several SQL statements.
		PooledDataSource dataSource = new PooledDataSource("org.mariadb.jdbc.Driver",
				System.getProperty("jpa.url", "jdbc:mariadb://localhost:3306/mybatis_jpa?allowMultiQueries=true"),
				System.getProperty("jpa.user", "jpa"), System.getProperty("jpa.password", "jpa"));
		MybatisConfiguration configuration = new MybatisConfiguration(
				new Environment("example", new JdbcTransactionFactory(), dataSource));
		// IdType.AUTO leaves id values to the database, which matches the AUTO_INCREMENT column
		// created below.
		GlobalConfigUtils.getGlobalConfig(configuration).getDbConfig().setIdType(IdType.AUTO);
		SqlSessionFactory sqlSessionFactory = new MybatisSqlSessionFactoryBuilder().build(configuration);

		PersistentEnhancer enhancer = new PersistentEnhancer();
		enhancer.setBasePackage("example");
		enhancer.setSqlSessionFactory(sqlSessionFactory);
		enhancer.init();

		// openSession(true) turns on auto-commit, so the inserts need no explicit commit.
		try (SqlSession session = sqlSessionFactory.openSession(true)) {
			// CREATE OR REPLACE drops any earlier book table, so every run starts with an empty
			// table and fresh ids.
			session.getConnection().createStatement().execute("CREATE OR REPLACE TABLE book "
					+ "(id INT AUTO_INCREMENT PRIMARY KEY, title VARCHAR(64), pages INT, version INT)");
			BookMapper mapper = session.getMapper(BookMapper.class);
			for (String title : new String[] { "Walden", "Emma" }) {
				Book book = new Book();
				book.setTitle(title);
				// The page count is the title length times 100, so Walden gets 600 and Emma gets
				// 400.
				book.setPages(title.length() * 100);
				mapper.insertJpa(book);
				System.out.println("insertJpa: " + book);
			}
			// The two -1 arguments request every row, the same unpaged form that NestedTest uses.
			System.out.println("selectPageJpa: " + mapper.selectPageJpa(new Book(), -1, -1));
			System.out.println("selectCountJpa: " + mapper.selectCountJpa(new Book()));
			// In the freshly created table, id 1 is Walden, the first book inserted.
			System.out.println("selectById (mybatis-plus): " + mapper.selectById(1));
		}
	}
}
