/*
 * Checks that a mapper's nested select fills a Master's one-to-one profile and its one-to-many
 * children, that filtering, paging and ordering still apply to it, and that the plain page select
 * leaves both associations null. Rows go in through raw JDBC on the session's connection. describe
 * then turns each result into one string, so a single equality check covers names, bios, child
 * order and foreign keys.
 */
package com.mybatis.jpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mybatis.jpa.test.Child;
import com.mybatis.jpa.test.Master;
import com.mybatis.jpa.test.MasterMapper;
import com.mybatis.jpa.test.Person;
import com.mybatis.jpa.test.PersonMapper;

import java.util.List;

import org.junit.Test;

/**
 * 级联查询：@OneToOne（@JoinColumn，只给 name）与 @OneToMany（mappedBy）
 */
public class NestedTest extends JpaTestSupport {

	/**
	 * Builds name(bio child child...) for each master, with no separator between masters. A child
	 * whose masterId differs from its master's id gets a trailing "!", so a wrongly attached child
	 * shows up in the string. A null profile or children list throws a NullPointerException here.
	 */
	private static String describe(List<Master> masters) {
		StringBuilder result = new StringBuilder();
		for (Master master : masters) {
			result.append(master.getName()).append("(").append(master.getProfile().getBio());
			for (Child child : master.getChildren()) {
				result.append(" ").append(child.getName()).append(child.getMasterId().equals(master.getId()) ? "" : "!");
			}
			result.append(")");
		}
		return result.toString();
	}

	@Test
	public void nestedSelectsFillTheAssociationsAndTheOthersLeaveThemNull() throws Exception {
		// The literals 1 and 2 assume the profile and master keys are generated as 1 and 2 in
		// insert order. Child 'y' is inserted after 'z' but still belongs to ann.
		session.getConnection().createStatement().execute("INSERT INTO profile (bio) VALUES ('poet'), ('pilot');"
				+ "INSERT INTO master (name, profile_id) VALUES ('ann', 1), ('bob', 2);"
				+ "INSERT INTO child (master_id, name) VALUES (1, 'x'), (2, 'z'), (1, 'y')");
		MasterMapper mapper = session.getMapper(MasterMapper.class);
		// The two -1 arguments leave the result unpaged, because the expected string holds both
		// masters.
		assertEquals("ann(poet x y)bob(pilot z)", describe(mapper.selectNested(new Master(), -1, -1)));
		Master probe = new Master();
		probe.setName("bob");
		assertEquals("bob(pilot z)", describe(mapper.selectNested(probe, -1, -1)));
		// Offset 0 and size 1 keep only ann, and she still carries both children, so the limit
		// counts masters, not joined rows.
		assertEquals("ann(poet x y)", describe(mapper.selectNested(new Master(), 0, 1)));
		// The trailing string is an order clause, and DESC puts bob before ann.
		List<Master> ordered = mapper.selectNestedForOrder(new Master(), -1, -1, "name DESC");
		assertEquals("bob", ordered.get(0).getName());
		assertEquals("ann", ordered.get(1).getName());
		// The test expects the plain page select to leave profile and children null.
		Master plain = mapper.selectPageJpa(new Master(), -1, -1).get(0);
		assertNull(plain.getProfile());
		assertNull(plain.getChildren());
		// Person has no associations, yet selectNested still runs for it and returns its single
		// row.
		session.getConnection().createStatement().execute("INSERT INTO person (name) VALUES ('cid')");
		assertEquals(1, session.getMapper(PersonMapper.class).selectNested(new Person(), -1, -1).size());
	}
}
