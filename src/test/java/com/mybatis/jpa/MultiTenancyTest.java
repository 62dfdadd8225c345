/*
 * Checks that the shared MultiTenancyPlugin limits reads and updates to the provider set in
 * MultiTenancyContext, and that its provider column can be switched at run time.
 */
package com.mybatis.jpa;

import static org.junit.Assert.assertEquals;

import com.mybatis.jpa.context.MultiTenancyContext;
import com.mybatis.jpa.test.Ticket;
import com.mybatis.jpa.test.TicketMapper;

import org.junit.After;
import org.junit.Test;

/**
 * 多租户插件（测试的宿主配置中已加入 MultiTenancyPlugin）
 */
public class MultiTenancyTest extends JpaTestSupport {

	/**
	 * Resets both the context and the plugin's column, because the plugin instance is static and
	 * shared by every test class.
	 */
	@After
	public void clearProvider() {
		MultiTenancyContext.setProviderId(null);
		PLUGIN.setProviderIdField("provider_id");
	}

	@Test
	public void aProviderSeesAndChangesOnlyItsOwnRows() {
		TicketMapper mapper = session.getMapper(TicketMapper.class);
		mapper.insertJpa(new Ticket("A", "a1"));
		mapper.insertJpa(new Ticket("A", "a2"));
		Ticket other = new Ticket("B", "b1");
		mapper.insertJpa(other);
		MultiTenancyContext.setProviderId("A");
		assertEquals(2, mapper.selectPageJpa(new Ticket(), -1, -1).size());
		assertEquals(2, mapper.selectCountJpa(new Ticket()));
		// Even with OR in the extra SQL only a1 comes back, so the provider condition still holds
		// over the whole appended clause.
		assertEquals(1, mapper.selectAdvance(new Ticket(), " AND name = 'a1' OR name = 'b1'", -1, -1, null).size());
		other.setName("taken");
		// B's row is not updated while provider A is set.
		assertEquals(0, mapper.updateByIdJpa(other));
		assertEquals(1, mapper.insertJpa(new Ticket("A", "a3")));
		assertEquals(4, mapper.select().size());
		PLUGIN.setProviderIdField("name");
		MultiTenancyContext.setProviderId("b1");
		assertEquals(1, mapper.selectCountJpa(new Ticket()));
		MultiTenancyContext.setProviderId(null);
		session.clearCache(); // 一级缓存的key不含插件追加的条件
		assertEquals(4, mapper.selectCountJpa(new Ticket()));
	}
}
