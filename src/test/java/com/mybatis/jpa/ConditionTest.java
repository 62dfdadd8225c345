/*
 * Exercises each condition annotation on Goods, and the data-permission clause, against three rows
 * whose fields all hold apple, banana or cherry and whose owner is the name's first letter.
 */
package com.mybatis.jpa;

import static org.junit.Assert.assertEquals;

import com.mybatis.jpa.context.DataPermissonContext;
import com.mybatis.jpa.test.Goods;
import com.mybatis.jpa.test.GoodsMapper;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * 字段条件注解与数据权限
 */
public class ConditionTest extends JpaTestSupport {
	private GoodsMapper mapper;

	@Before
	public void insertGoods() {
		mapper = session.getMapper(GoodsMapper.class);
		for (String name : new String[] { "apple", "banana", "cherry" }) {
			Goods goods = new Goods();
			goods.setLikeName(name);
			goods.setLeftName(name);
			goods.setRightName(name);
			goods.setNeqName(name);
			goods.setInName(name);
			goods.setBetweenName(name);
			goods.setOwner(name.substring(0, 1));
			mapper.insertJpa(goods);
		}
	}

	/**
	 * Joins likeName values in returned order, for example apple,cherry.
	 */
	private static String names(List<Goods> goods) {
		StringBuilder result = new StringBuilder();
		for (Goods one : goods) {
			result.append(result.length() > 0 ? "," : "").append(one.getLikeName());
		}
		return result.toString();
	}

	@Test
	public void eachConditionAnnotationSelectsTheRowsItNames() {
		Goods probe = new Goods();
		probe.setLikeName("an");
		assertEquals("banana", names(mapper.selectPageJpa(probe, -1, -1)));
		// Using "" rather than null still turns the Like condition off, because string conditions
		// also require a non-empty value.
		probe.setLikeName("");
		probe.setLeftName("rry");
		assertEquals("cherry", names(mapper.selectPageJpa(probe, -1, -1)));
		probe.setLeftName(null);
		probe.setRightName("ap");
		assertEquals("apple", names(mapper.selectPageJpa(probe, -1, -1)));
		probe.setRightName(null);
		probe.setNeqName("apple");
		assertEquals("banana,cherry", names(mapper.selectPageJpa(probe, -1, -1)));
		probe.setNeqName(null);
		// apple,cherry is split into two bound items, so IN matches two rows.
		probe.setInName("apple,cherry");
		assertEquals(2, mapper.selectCountJpa(probe));
		probe.setInName("");
		// The range b to c includes banana but not cherry, which sorts after c.
		probe.setBetweenName("b,c");
		assertEquals("banana", names(mapper.selectPageJpa(probe, -1, -1)));
		probe.setBetweenName("");
		assertEquals(3, mapper.selectCountJpa(probe));
	}

	@Test
	public void dataPermissonRestrictsTheColumnWhileTheMapHoldsItsKey() {
		try {
			// With the key owner in the map, rows are limited to owners a and c even though the
			// probe sets nothing.
			DataPermissonContext.setDataPermissonMap(Collections.singletonMap("owner", "a,c"));
			assertEquals("apple,cherry", names(mapper.selectPageJpa(new Goods(), -1, -1)));
			assertEquals(2, mapper.selectCountJpa(new Goods()));
			// A map without the field's key adds no clause, so all three rows count.
			DataPermissonContext.setDataPermissonMap(Collections.singletonMap("city", "x"));
			assertEquals(3, mapper.selectCountJpa(new Goods()));
		} finally {
			DataPermissonContext.setDataPermissonMap(null);
		}
		assertEquals(3, mapper.selectPageJpa(new Goods(), -1, -1).size());
	}
}
