/*
 * Mapper over Ticket that is marked @MultiTenancyCheck at interface level and ordered by id. Its
 * own select() is marked @NotMultiTenancyCheck, which sets that one method apart from the
 * interface-wide mark.
 */
package com.mybatis.jpa.test;

import com.mybatis.jpa.annotation.MapperDefinition;
import com.mybatis.jpa.annotation.MultiTenancyCheck;
import com.mybatis.jpa.annotation.NotMultiTenancyCheck;
import com.mybatis.jpa.mapper.MybatisBaseMapper;

import java.util.List;

@MultiTenancyCheck
@MapperDefinition(domainClass = Ticket.class, orderBy = "id")
public interface TicketMapper extends MybatisBaseMapper<Ticket> {
	@NotMultiTenancyCheck
	List<Ticket> select();
}
