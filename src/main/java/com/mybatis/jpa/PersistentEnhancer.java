/*
 * Scans the classpath under a base package for classes that pass the MapperDefinition type filter.
 * For each match it registers the mapper with the MyBatis Configuration, reads its domain class
 * into a PersistentMeta, adds a plain and a nested result map, and generates mapped statements.
 * init walks the class resources and calls enhance for each match. enhance calls
 * registerResultMap, stores the meta and a MybatisStatementAdapter in the static maps of JpaTools,
 * then hands each annotated MybatisBaseMapper method to the builder that BUILDERS holds for its
 * name. Both setters must be called before init, because init and enhance read both fields.
 */
package com.mybatis.jpa;

import com.mybatis.jpa.annotation.MapperDefinition;
import com.mybatis.jpa.annotation.StatementDefinition;
import com.mybatis.jpa.cache.JpaTools;
import com.mybatis.jpa.common.AssociationUtil;
import com.mybatis.jpa.common.scanner.AnnotationTypeFilterBuilder;
import com.mybatis.jpa.constant.ResultMapConstants;
import com.mybatis.jpa.meta.MybatisColumnMeta;
import com.mybatis.jpa.mapper.MybatisBaseMapper;
import com.mybatis.jpa.meta.PersistentMeta;
import com.mybatis.jpa.statement.MybatisStatementAdapter;
import com.mybatis.jpa.statement.builder.BatchInsertBuilder;
import com.mybatis.jpa.statement.builder.BatchUpdateBuilder;
import com.mybatis.jpa.statement.builder.BatchUpdateIncludeNullBuilder;
import com.mybatis.jpa.statement.builder.DeleteBeanBuilder;
import com.mybatis.jpa.statement.builder.DeleteBuilder;
import com.mybatis.jpa.statement.builder.InsertBuilder;
import com.mybatis.jpa.statement.builder.InsertSelectiveBuilder;
import com.mybatis.jpa.statement.builder.SelectAdvanceBuilder;
import com.mybatis.jpa.statement.builder.SelectBeanBuilder;
import com.mybatis.jpa.statement.builder.SelectByIdBuilder;
import com.mybatis.jpa.statement.builder.SelectByIdsBuilder;
import com.mybatis.jpa.statement.builder.SelectCountAdvanceBuilder;
import com.mybatis.jpa.statement.builder.SelectCountBuilder;
import com.mybatis.jpa.statement.builder.SelectNestedBuilder;
import com.mybatis.jpa.statement.builder.SelectNestedForOrderBuilder;
import com.mybatis.jpa.statement.builder.SelectPageBuilder;
import com.mybatis.jpa.statement.builder.SelectPageForOrderByBuilder;
import com.mybatis.jpa.statement.builder.StatementBuildable;
import com.mybatis.jpa.statement.builder.UpdateAdvanceBuilder;
import com.mybatis.jpa.statement.builder.UpdateByIdBuilder;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.builder.MapperBuilderAssistant;
import org.apache.ibatis.mapping.ResultFlag;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.ResultMapping;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.core.type.filter.TypeFilter;
import org.springframework.util.ClassUtils;

/**
 * 
 * <p>启动类：扫描基础包下 @MapperDefinition 标记的mapper，为其注册实体的resultMap和 @StatementDefinition 方法的语句
 * 
 * <p>宿主（spring bean 的 init-method 或直接代码）设置 basePackage 和 sqlSessionFactory 后调用 init()
 * 
 */
public class PersistentEnhancer {
	/**
	 * 方法名对应的语句构建器
	 */
	private static final Map<String, StatementBuildable> BUILDERS = new HashMap<String, StatementBuildable>();
	static {
		// Keys must match MybatisBaseMapper method names, since enhance looks builders up by
		// method name. The map is static, so every scanned mapper reuses the same builder
		// instances. Several names point to builders of the same class, for example deleteByIdJpa
		// and deleteByIdCatTable, and each of those names gets its own instance.
		BUILDERS.put("insertJpa", new InsertBuilder());
		BUILDERS.put("deleteByIdJpa", new DeleteBuilder());
		BUILDERS.put("deleteByIdCatTable", new DeleteBuilder());
		BUILDERS.put("updateByAdvance", new UpdateAdvanceBuilder());
		BUILDERS.put("batchUpdateById", new BatchUpdateBuilder());
		BUILDERS.put("batchUpdateIncludeNullById", new BatchUpdateIncludeNullBuilder());
		BUILDERS.put("selectNested", new SelectNestedBuilder());
		BUILDERS.put("selectNestedForOrder", new SelectNestedForOrderBuilder());
		BUILDERS.put("selectPageJpa", new SelectPageBuilder());
		BUILDERS.put("selectPageForOrder", new SelectPageForOrderByBuilder());
		BUILDERS.put("selectCountJpa", new SelectCountBuilder());
		BUILDERS.put("selectBean", new SelectBeanBuilder());
		BUILDERS.put("selectAdvance", new SelectAdvanceBuilder());
		BUILDERS.put("selectCountAdvance", new SelectCountAdvanceBuilder());
		BUILDERS.put("deleteBean", new DeleteBeanBuilder());
		BUILDERS.put("selectByIds", new SelectByIdsBuilder());
		BUILDERS.put("insertSelective", new InsertSelectiveBuilder());
		BUILDERS.put("batchInsert", new BatchInsertBuilder());
		BUILDERS.put("batchInsertCatTable", new BatchInsertBuilder());
		BUILDERS.put("updateByIdJpa", new UpdateByIdBuilder());
		BUILDERS.put("updateSelectiveById", new UpdateByIdBuilder());
		BUILDERS.put("selectByIdJpa", new SelectByIdBuilder());
		BUILDERS.put("selectByIdCatTable", new SelectByIdBuilder());
		BUILDERS.put("select", new SelectByIdBuilder());
	}
	/**
	 * 扫描的基础包
	 */
	private String basePackage;

	/**
	 * Supplies the Configuration that receives the mappers, result maps and statements.
	 */
	private SqlSessionFactory sqlSessionFactory;

	public void setBasePackage(String basePackage) {
		this.basePackage = basePackage;
	}

	public void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory) {
		this.sqlSessionFactory = sqlSessionFactory;
	}

	/**
	 * 扫描并注册
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public void init() throws IOException, ClassNotFoundException {
		// Candidates are read as bytecode metadata through the reader factory, so a class is only
		// loaded by ClassUtils.forName after the filter has matched it.
		ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
		MetadataReaderFactory readerFactory = new CachingMetadataReaderFactory(resolver);
		TypeFilter filter = AnnotationTypeFilterBuilder.build(MapperDefinition.class);
		String pattern = ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX
				+ ClassUtils.convertClassNameToResourcePath(basePackage) + "/**/*.class";
		for (Resource resource : resolver.getResources(pattern)) {
			MetadataReader reader = readerFactory.getMetadataReader(resource);
			if (filter.match(reader, readerFactory)) {
				enhance(ClassUtils.forName(reader.getClassMetadata().getClassName(), resolver.getClassLoader()));
			}
		}
	}

	/**
	 * 注册一个mapper的resultMap和语句
	 * @param mapper
	 */
	private void enhance(Class<?> mapper) {
		Configuration configuration = sqlSessionFactory.getConfiguration();
		// Skips a mapper the host has already registered, because MyBatis rejects adding a known
		// mapper twice with an exception.
		if (!configuration.hasMapper(mapper)) {
			configuration.addMapper(mapper);
		}
		MapperDefinition definition = mapper.getAnnotation(MapperDefinition.class);
		PersistentMeta persistentMeta = new PersistentMeta(definition.domainClass());
		// Result maps are added before any statement is parsed, because MyBatis looks a
		// statement's result map up by id when the statement is added.
		registerResultMap(configuration, persistentMeta);
		// Statements use the mapper's fully qualified name as their namespace, so their ids take
		// the form PersonMapper's name plus .selectPageJpa, which is the id the mapper proxy looks
		// up and the one CrudTest checks.
		MapperBuilderAssistant assistant = new MapperBuilderAssistant(configuration, mapper.getName());
		assistant.setCurrentNamespace(mapper.getName());
		MybatisStatementAdapter adapter = new MybatisStatementAdapter(assistant, definition.orderBy());
		// Keyed by domain class name, so if two mappers share an entity, the later mapper's meta
		// and adapter replace the earlier ones.
		JpaTools.persistentMetaMap.put(definition.domainClass().getName(), persistentMeta);
		JpaTools.statementAdapterMap.put(definition.domainClass().getName(), adapter);
		// getMethods returns the public methods of MybatisBaseMapper, including inherited ones;
		// the statements still land in this mapper's namespace through the adapter's assistant.
		for (Method method : MybatisBaseMapper.class.getMethods()) {
			StatementBuildable builder = BUILDERS.get(method.getName());
			// A method needs both the StatementDefinition annotation and a BUILDERS entry; if
			// either is missing, no statement is generated for it.
			if (method.isAnnotationPresent(StatementDefinition.class) && builder != null) {
				// The builder receives the mapper's redeclaration when one exists, so annotations
				// placed there, such as an ordering, are the ones it reads.
				builder.parseStatement(adapter, persistentMeta, ownMethod(mapper, method));
			}
		}
	}

	/**
	 * mapper自身重新声明的同名方法（如加了 @OrderBy），否则为原方法
	 */
	private Method ownMethod(Class<?> mapper, Method method) {
		// Matches by name only and returns the first declared method with that name;
		// getDeclaredMethods has no fixed order, so with overloads any one of them may come back.
		for (Method own : mapper.getDeclaredMethods()) {
			if (own.getName().equals(method.getName())) {
				return own;
			}
		}
		// With no redeclaration, the base method and its annotations are used.
		return method;
	}

	/**
	 * 注册实体的resultMap：jpa.result.map.实体名，每列映射到其属性
	 */
	private void registerResultMap(Configuration configuration, PersistentMeta persistentMeta) {
		// For example, the entity name Person gives jpa.result.map.Person, which CrudTest asserts.
		String id = ResultMapConstants.DEFAULT_NAMESPACE + "." + persistentMeta.getEntityName();
		// Returns early for an already registered entity name, which makes the call idempotent and
		// ends the recursion when associations lead back to an entity being registered.
		if (configuration.hasResultMap(id)) {
			return;
		}
		List<ResultMapping> mappings = new ArrayList<ResultMapping>();
		// Mappings follow the LinkedHashMap order, which is the field order PersistentMeta
		// collected.
		for (MybatisColumnMeta columnMeta : persistentMeta.getColumnMetaMap().values()) {
			ResultMapping.Builder builder = new ResultMapping.Builder(configuration, columnMeta.getProperty(),
					columnMeta.getColumnName(), columnMeta.getField().getType());
			// The column whose meta is the primary one, compared by identity, gets the ID flag,
			// which MyBatis uses to tell rows apart when it groups nested results; without an Id
			// field, no mapping is flagged.
			if (columnMeta == persistentMeta.getPrimaryColumnMeta()) {
				builder.flags(Collections.singletonList(ResultFlag.ID));
			}
			mappings.add(builder.build());
		}
		// The plain map is added before the association loop, so a cycle such as A to B to A stops
		// at the hasResultMap check when A is reached again.
		configuration.addResultMap(new ResultMap.Builder(configuration, id, persistentMeta.getType(), mappings).build());
		// 级联查询的resultMap：再加上一对一、一对多关联，关联实体按其自身的resultMap、以关联表的列前缀映射
		List<ResultMapping> nestedMappings = new ArrayList<ResultMapping>(mappings);
		for (Field field : AssociationUtil.getAssociationFields(persistentMeta.getType())) {
			// The recursive call guarantees that the target's plain map id exists before the
			// nested mapping below refers to it.
			PersistentMeta associationMeta = new PersistentMeta(AssociationUtil.getTargetType(field));
			registerResultMap(configuration, associationMeta);
			// Each association field maps onto the target's plain result map, with the column
			// prefix that SelectNestedBuilder.columnPrefix derives from the target table, so the
			// nested select must alias the target's columns with that same prefix.
			nestedMappings.add(new ResultMapping.Builder(configuration, field.getName()).javaType(field.getType())
					.nestedResultMapId(ResultMapConstants.DEFAULT_NAMESPACE + "." + associationMeta.getEntityName())
					.columnPrefix(SelectNestedBuilder.columnPrefix(associationMeta.getTableName())).build());
		}
		// Always registered under NESTED_NAMESPACE plus the entity name; for an entity without
		// associations, it holds the same mappings as the plain map.
		configuration.addResultMap(new ResultMap.Builder(configuration, ResultMapConstants.NESTED_NAMESPACE + "."
				+ persistentMeta.getEntityName(), persistentMeta.getType(), nestedMappings).build());
	}
}
