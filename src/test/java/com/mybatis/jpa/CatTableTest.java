/*
 * Checks that the split-table entity Journal keeps its rows per flag value. insertJpa routes a row
 * by the entity's own month, while batchInsertCatTable, selectByIdCatTable and deleteByIdCatTable
 * take the flag as an argument. Ids count separately in each table, so id 1 exists in both 01 and
 * 02.
 */
package com.mybatis.jpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mybatis.jpa.test.Journal;
import com.mybatis.jpa.test.JournalMapper;

import java.util.Arrays;

import org.junit.Test;

/**
 * 分表：@CatTableFlag("month") 的实体在 journal_<month> 表
 */
public class CatTableTest extends JpaTestSupport {

	@Test
	public void catTableRowsGoToTheTableOfTheirFlag() {
		JournalMapper mapper = session.getMapper(JournalMapper.class);
		Journal january = new Journal("01", "snow");
		mapper.insertJpa(january);
		assertEquals("snow", mapper.selectPageJpa(new Journal("01", null), -1, -1).get(0).getContent());
		assertEquals(0, mapper.selectPageJpa(new Journal("02", null), -1, -1).size());
		assertEquals(2, mapper.batchInsertCatTable(Arrays.asList(new Journal("02", "rain"), new Journal("02", "sun")), "02"));
		assertEquals("rain", mapper.selectByIdCatTable(1, "02").getContent());
		assertEquals("snow", mapper.selectByIdCatTable(january.getId(), "01").getContent());
		// Deleting id 1 from table 02 leaves id 1 in table 01, as the last assertion shows.
		assertEquals(1, mapper.deleteByIdCatTable(1, "02"));
		assertNull(mapper.selectByIdCatTable(1, "02"));
		assertEquals("snow", mapper.selectByIdCatTable(1, "01").getContent());
	}
}
