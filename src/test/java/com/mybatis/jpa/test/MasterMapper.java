/*
 * Binds Master to the inherited base mapper methods, including the nested selects that NestedTest
 * calls.
 */
package com.mybatis.jpa.test;

import com.mybatis.jpa.annotation.MapperDefinition;
import com.mybatis.jpa.mapper.MybatisBaseMapper;

@MapperDefinition(domainClass = Master.class)
public interface MasterMapper extends MybatisBaseMapper<Master> {
}
