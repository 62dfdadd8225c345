/*
 * Collects the parts of one mapped statement through setters and registers them with MyBatis
 * through MapperBuilderAssistant when parseStatement is called. A builder sets the method name,
 * parameter type, SQL script, result type or map, command type and key settings, then calls
 * parseStatement. The fields keep their values between statements, so each builder must set every
 * value it depends on or it inherits the previous statement's. orderBy is fixed per adapter and is
 * only read through getOrderBy.
 */
package com.mybatis.jpa.statement;

import org.apache.ibatis.builder.MapperBuilderAssistant;
import org.apache.ibatis.executor.keygen.KeyGenerator;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.mapping.StatementType;
import org.apache.ibatis.scripting.LanguageDriver;
import org.apache.ibatis.session.Configuration;

/**
 * 
 * <p>语句适配：收集构建器给出的语句信息，注册为 mapper命名空间.方法名 的MappedStatement
 * 
 * <p>
 * 
 */
public class MybatisStatementAdapter {
	/**
	 * mapper命名空间的构建助手
	 */
	private MapperBuilderAssistant assistant;
	/**
	 * mapper默认排序（@MapperDefinition(orderBy)）
	 */
	private String orderBy;
	/**
	 * Per-statement values, overwritten by each builder before parseStatement and never cleared
	 * afterwards.
	 */
	private String methodName;
	private Class<?> parameterTypeClass;
	private String sqlScript;
	private Class<?> resultType;
	private String resultMapId;
	private SqlCommandType sqlCommandType;
	private KeyGenerator keyGenerator;
	private String keyProperty;
	private String keyColumn;

	public MybatisStatementAdapter(MapperBuilderAssistant assistant, String orderBy) {
		this.assistant = assistant;
		this.orderBy = orderBy;
	}

	/**
	 * 注册语句
	 */
	public void parseStatement() {
		Configuration configuration = assistant.getConfiguration();
		LanguageDriver lang = configuration.getDefaultScriptingLanguageInstance();
		// The configured default scripting language parses the script; with MyBatis's standard XML
		// driver, text wrapped in <script> becomes dynamic SQL with if, trim, foreach and bind
		// tags.
		SqlSource sqlSource = lang.createSqlSource(configuration, sqlScript, parameterTypeClass);
		boolean isSelect = sqlCommandType == SqlCommandType.SELECT;
		// The id is qualified with the assistant's namespace. Non-select statements flush the
		// cache and selects use it. Fetch size, timeout, parameter map, result set type, database
		// id and result sets are left unset.
		assistant.addMappedStatement(methodName, sqlSource, StatementType.PREPARED, sqlCommandType, null, null, null,
				parameterTypeClass, resultMapId, resultType, null, !isSelect, isSelect, false, keyGenerator, keyProperty,
				keyColumn, null, lang, null);
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public void setParameterTypeClass(Class<?> parameterTypeClass) {
		this.parameterTypeClass = parameterTypeClass;
	}

	public void setSqlScript(String sqlScript) {
		this.sqlScript = sqlScript;
	}

	public void setResultType(Class<?> resultType) {
		this.resultType = resultType;
	}

	public void setResultMapId(String resultMapId) {
		this.resultMapId = resultMapId;
	}

	public void setSqlCommandType(SqlCommandType sqlCommandType) {
		this.sqlCommandType = sqlCommandType;
	}

	public void setKeyGenerator(KeyGenerator keyGenerator) {
		this.keyGenerator = keyGenerator;
	}

	public void setKeyProperty(String keyProperty) {
		this.keyProperty = keyProperty;
	}

	public void setKeyColumn(String keyColumn) {
		this.keyColumn = keyColumn;
	}
}
