/*
 * Binds Journal to the inherited base mapper methods, with no orderBy given.
 */
package com.mybatis.jpa.test;

import com.mybatis.jpa.annotation.MapperDefinition;
import com.mybatis.jpa.mapper.MybatisBaseMapper;

@MapperDefinition(domainClass = Journal.class)
public interface JournalMapper extends MybatisBaseMapper<Journal> {
}
