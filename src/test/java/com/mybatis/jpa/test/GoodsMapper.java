/*
 * Binds Goods to the inherited base mapper methods and declares id as its orderBy column.
 */
package com.mybatis.jpa.test;

import com.mybatis.jpa.annotation.MapperDefinition;
import com.mybatis.jpa.mapper.MybatisBaseMapper;

@MapperDefinition(domainClass = Goods.class, orderBy = "id")
public interface GoodsMapper extends MybatisBaseMapper<Goods> {
}
