/*
 * Mapper over Person that declares id as its default orderBy. It adds selectByIds, which carries
 * its own @OrderBy of age DESC and takes its ids under the parameter name ids.
 */
package com.mybatis.jpa.test;

import com.mybatis.jpa.annotation.MapperDefinition;
import com.mybatis.jpa.mapper.MybatisBaseMapper;

import java.util.List;

import javax.persistence.OrderBy;

import org.apache.ibatis.annotations.Param;

@MapperDefinition(domainClass = Person.class, orderBy = "id")
public interface PersonMapper extends MybatisBaseMapper<Person> {
	@OrderBy("age DESC")
	List<Person> selectByIds(@Param("ids") List<?> ids);
}
