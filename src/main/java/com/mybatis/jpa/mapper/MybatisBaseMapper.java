package com.mybatis.jpa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.mybatis.jpa.annotation.NestedSelect;
import com.mybatis.jpa.annotation.StatementDefinition;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 
 * <p>将BaseMapper集成到mybatis中
 * 
 * <p>
 * 
 */
public interface MybatisBaseMapper<T> extends BaseMapper<T> {
	/**
	 * 添加对象【根据对象自身非null属性插入(jpa统一使用这个方式实现)】
	 * @param bean
	 * @return
	 */
	@StatementDefinition
	int insertSelective(T bean);

	/**
	 * 添加对象【根据对象自身非null属性插入(jpa统一使用这个方式实现)】
	 * @param t
	 * @return
	 */
	@StatementDefinition
	int insertJpa(T t);
	
	/**
	 * 批量添加
	 * @param list
	 * @return
	 */
	@StatementDefinition
	int batchInsert(@Param(value = "list") List<T> list);

	/**
	 * 分表批量添加
	 * @param list
	 * @param catTableFlag
	 * @return
	 */
	@StatementDefinition
	int batchInsertCatTable(@Param("list") List<T> list, @Param("flag") String catTableFlag);

	/**
	 * 
	 * @param id
	 * @return
	 */
	@StatementDefinition
	int deleteByIdJpa(Object id);

	/**
	 * 删除数据
	 * @param param
	 * @param catTableFlag
	 * @return
	 */
	@StatementDefinition
	int deleteByIdCatTable(@Param("param") Object param, @Param("flag") String catTableFlag);

	/**
	 * 根据id修改对象[实体中非null属性全部更新(jpa标准方法)]
	 * @param bean
	 * @return
	 */
	@StatementDefinition
	int updateByIdJpa(T bean);
	
	/**
	 * 根据id选择性修复实体[实体中非null属性全部更新(jpa标准方法)]
	 * @param bean
	 * @return
	 */
	@StatementDefinition
	int updateSelectiveById(T bean);

	/**
	 * 高级更新方式
	 * @param t
	 * @param whereT
	 * @param extSql
	 * @return
	 */
	@StatementDefinition
	int updateByAdvance(@Param(value = "entity") T t, @Param(value = "baseWhere") T whereT,
			@Param(value = "extSql") String extSql);

	/**
	 * 批量更新[根据list中bean的非null属性更新]
	 * @param list
	 * @return
	 */
	@StatementDefinition
	int batchUpdateById(@Param("list") List<T> list);
	
	/**
	 * 批量更新
	 * @param list
	 * @return
	 */
	@StatementDefinition
	int batchUpdateIncludeNullById(@Param("list") List<T> list);
	
	/**
	 * 通过id查询实体数据
	 * @param id
	 * @return
	 */
	@StatementDefinition
	T selectByIdJpa(Object id);

	/**
	 * 级联查询列表
	 * @param t 查询实体
	 * @param pageStart 起始页
	 * @param pageSize 分页单页数
	 * @return
	 */
	@NestedSelect
	@StatementDefinition
	List<T> selectNested(@Param("entity") T t,@Param("pageStart") long pageStart, @Param("pageSize") long pageSize);
	
	/**
	 * 级联查询列表
	 * @param t 查询实体
	 * @param pageStart 起始页
	 * @param pageSize 分页单页数
	 * @param orderBy  排序字段
	 * @return
	 */
	@NestedSelect
	@StatementDefinition
	List<T> selectNestedForOrder(@Param("entity") T t,@Param("pageStart") long pageStart, @Param("pageSize") long pageSize,@Param("orderBy") String orderBy);
	
	/**
	 * 通过id查询实体
	 * @param param
	 * @param catTableFlag
	 * @return
	 */
	@StatementDefinition
	T selectByIdCatTable(@Param(value = "param") Object param, @Param(value = "flag") String catTableFlag);

	/**
	 * 分页查询列表
	 * @param t 查询实体
	 * @param pageStart 起始页
	 * @param pageSize 分页单页数
	 * @return
	 */
	@StatementDefinition
	List<T> selectPageJpa(@Param(value = "entity") T t,@Param(value = "pageStart") long pageStart, @Param(value = "pageSize") long pageSize);

	/**
	 * 分页查询列表
	 * @param t 查询实体
	 * @param pageStart 起始页
	 * @param pageSize 分页单页数
	 * @param orderBy  排序字段
	 * @return
	 */
	@StatementDefinition
	List<T> selectPageForOrder(@Param(value = "entity") T t,@Param(value = "pageStart") long pageStart, @Param(value = "pageSize") long pageSize,@Param(value = "orderBy") String orderBy);
	
	/**
	 * 查询数据条数
	 * @param t 查询实体
	 * @return
	 */
	@StatementDefinition
	long selectCountJpa(T t);

	/**
	 * 根据实体名称和字段名称和字段值获取唯一记录
	 * @param entity
	 * @return
	 */
	@StatementDefinition
	T selectBean(T entity);

	/**
	 * 高级查询
	 * @param t
	 * @param extWhereSql
	 * @param pageStart
	 * @param pageSize
	 * @param orderBy
	 * @return
	 */
	@StatementDefinition
	List<T> selectAdvance(@Param(value = "entity") T t, @Param("extWhereSql") String extWhereSql, @Param(value = "pageStart") long pageStart,
								 @Param(value = "pageSize") long pageSize, @Param(value = "orderBy") String orderBy);
	/**
	 * 高级条数统计
	 * @param t
	 * @param extWhereSql
	 * @return
	 */
	@StatementDefinition
	long selectCountAdvance(@Param(value = "entity") T t, @Param("extWhereSql") String extWhereSql);

	/**
	 * 查询全表的数据列表
	 * @return
	 */
	@StatementDefinition
	List<T> select();
	
	/**
	 * 通过实体bean删除数据
	 * @param entity
	 * @return
	 */
	@StatementDefinition
	int deleteBean(T entity);
	/**
	 * 批量查询
	 * @param ids
	 * @return
	 */
	@StatementDefinition
	List<T> selectByIds(@Param(value = "ids") List<?> ids);
}
