/*
 * Runs the generated statements of PersonMapper against the database through the scanned
 * configuration. The tests check counts, generated ids, the version column, result maps,
 * query-by-example and ordering. Each test starts from tables recreated by JpaTestSupport, so its
 * ids and rows come only from its own inserts.
 */
package com.mybatis.jpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mybatis.jpa.cache.JpaTools;
import com.mybatis.jpa.test.Person;
import com.mybatis.jpa.test.PersonMapper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * 启动、增删改查（经由启动注册的语句，MariaDB）
 */
public class CrudTest extends JpaTestSupport {

	/**
	 * Every call returns a mapper on the same session, so all of them see each other's writes.
	 */
	private PersonMapper mapper() {
		return session.getMapper(PersonMapper.class);
	}

	private Person insert(String name, Integer age) {
		Person person = new Person(name, age);
		mapper().insertJpa(person);
		return person;
	}

	private static String names(List<Person> persons) {
		StringBuilder result = new StringBuilder();
		for (Person person : persons) {
			result.append(result.length() > 0 ? "," : "").append(person.getName());
		}
		return result.toString();
	}

	@Test
	public void startRegistersMetaResultMapAndStatements() {
		// Checks what init registers: meta and adapter keyed by class name, the plain result map
		// id, and the statement id under the mapper's namespace.
		assertEquals("person", JpaTools.persistentMetaMap.get(Person.class.getName()).getTableName());
		assertNotNull(JpaTools.statementAdapterMap.get(Person.class.getName()));
		assertTrue(factory.getConfiguration().hasResultMap("jpa.result.map.Person"));
		assertTrue(factory.getConfiguration().hasStatement(PersonMapper.class.getName() + ".selectPageJpa"));
		Person person = insert("ann", 30);
		// selectById is not a BUILDERS key, so this read does not use a statement built by
		// PersistentEnhancer.
		assertEquals("ann", mapper().selectById(person.getId()).getName());
	}

	@Test
	public void insertJpaReturnsGeneratedIdAndStartsVersionAtZero() {
		Person person = new Person("ann", 30);
		person.setRemark("not a column");
		assertEquals(1, mapper().insertJpa(person));
		assertNotNull(person.getId());
		Person read = mapper().selectById(person.getId());
		// Version reads 0 after insertJpa; the update tests below count up from it.
		assertEquals(Integer.valueOf(0), read.getVersion());
		assertEquals(Integer.valueOf(30), read.getAge());
	}

	@Test
	public void insertSelectiveLeavesNullColumnsToTheirDefaultAndBatchInsertAddsAll() {
		Person ann = new Person("ann", null);
		mapper().insertSelective(ann);
		Person read = mapper().selectByIdJpa(ann.getId());
		// The insert set no city, so it reads unknown, the value left by the column's default.
		assertEquals("unknown", read.getCity());
		assertEquals(Integer.valueOf(0), read.getVersion());
		assertEquals(2, mapper().batchInsert(Arrays.asList(new Person("bob", 1), new Person("cid", 2))));
		// select is registered with SelectByIdBuilder; it has no parameter, so it returns every
		// row.
		assertEquals("ann,bob,cid", names(mapper().select()));
	}

	@Test
	public void updateByIdWritesNonNullPropertiesAndRaisesVersion() {
		Person ann = insert("ann", 20);
		Person change = new Person(null, 21);
		change.setId(ann.getId());
		// Only age is non-null, so only age changes and version becomes 1; the updateByIdJpa after
		// it, with city set, raises version to 2, and the null name keeps ann.
		assertEquals(1, mapper().updateSelectiveById(change));
		change.setCity("rome");
		assertEquals(1, mapper().updateByIdJpa(change));
		Person read = mapper().selectByIdJpa(ann.getId());
		assertEquals("ann", read.getName());
		assertEquals(Integer.valueOf(21), read.getAge());
		assertEquals("rome", read.getCity());
		assertEquals(Integer.valueOf(2), read.getVersion());
	}

	@Test
	public void selectByIdsUsesTheRedeclaredOrderBy() {
		Person ann = insert("ann", 20);
		Person bob = insert("bob", 40);
		insert("cid", 30);
		// bob comes before ann although ann was inserted first; this is the ordering from
		// PersonMapper's redeclared selectByIds, which ownMethod hands to the builder.
		assertEquals("bob,ann", names(mapper().selectByIds(Arrays.asList(ann.getId(), bob.getId()))));
	}

	@Test
	public void queryByExampleIgnoresNullAndEmptyProperties() {
		insert("ann", 20);
		insert("bob", 40);
		insert("bob", 30);
		Person probe = new Person("", null);
		// The empty name and null age add no condition, so all three rows come back.
		assertEquals("ann,bob,bob", names(mapper().selectPageJpa(probe, -1, -1)));
		assertEquals(3, mapper().selectCountJpa(probe));
		probe.setName("bob");
		assertEquals(2, mapper().selectCountJpa(probe));
		// Page arguments 1 and 1 give one row; elsewhere -1 and -1 return all matches.
		assertEquals(1, mapper().selectPageJpa(probe, 1, 1).size());
		probe.setAge(0);
		// Age 0 is a real condition, unlike null, so no row matches.
		assertEquals(0, mapper().selectCountJpa(probe));
		probe.setAge(30);
		assertEquals(Integer.valueOf(30), mapper().selectBean(probe).getAge());
	}

	@Test
	public void orderByArgumentOrElseTheMapperDefault() {
		insert("ann", 20);
		insert("bob", 40);
		insert("cid", 30);
		// The explicit order passes safeOrderBy and sorts by age, descending: 40, 30, 20.
		assertEquals("bob,cid,ann", names(mapper().selectPageForOrder(new Person(), -1, -1, "age DESC")));
		// The empty argument falls back to the mapper's default order.
		assertEquals("ann,bob,cid", names(mapper().selectPageForOrder(new Person(), -1, -1, "")));
	}

	@Test
	public void advanceQueryAppendsExtraWhere() {
		insert("ann", 20);
		insert("bob", 40);
		insert("bob", 30);
		Person probe = new Person("bob", null);
		// The extra SQL combines with the probe condition: name bob and age over 35 leaves only
		// the bob aged 40.
		assertEquals("bob", names(mapper().selectAdvance(probe, " AND age > 35", -1, -1, null)));
		assertEquals(1, mapper().selectCountAdvance(probe, " AND age > 35"));
		// A null extra clause leaves only the name condition, which matches both bobs.
		assertEquals(2, mapper().selectCountAdvance(probe, null));
	}

	@Test
	public void batchUpdatesRaiseVersionAndWriteNullsOnlyWhenAsked() {
		Person ann = insert("ann", 20);
		Person bob = insert("bob", 40);
		ann.setName(null);
		ann.setAge(21);
		bob.setName("rob");
		// Null properties are skipped, so ann's name stays ann while her age and version change.
		mapper().batchUpdateById(Arrays.asList(ann, bob));
		Person read = mapper().selectById(ann.getId());
		assertEquals("ann", read.getName());
		assertEquals(Integer.valueOf(21), read.getAge());
		assertEquals(Integer.valueOf(1), read.getVersion());
		assertEquals("rob", mapper().selectById(bob.getId()).getName());
		// The IncludeNull variant writes ann's null name and raises version to 2.
		mapper().batchUpdateIncludeNullById(Arrays.asList(ann));
		read = mapper().selectById(ann.getId());
		assertNull(read.getName());
		assertEquals(Integer.valueOf(2), read.getVersion());
	}

	@Test
	public void updateByAdvanceSetsNonNullPropertiesWhereBaseWhereAndExtraSqlMatch() {
		insert("ann", 20);
		insert("bob", 40);
		insert("bob", 30);
		Person values = new Person(null, 50);
		// The first argument supplies the values to set and the second is the probe; the extra SQL
		// narrows the match to the bob aged 30, so exactly one row changes.
		assertEquals(1, mapper().updateByAdvance(values, new Person("bob", null), " AND age < 35"));
		assertEquals(1, mapper().selectCountJpa(new Person("bob", 50)));
	}

	@Test
	public void deleteByIdAndByBean() {
		Person ann = insert("ann", 20);
		insert("bob", 40);
		insert("bob", 30);
		assertEquals(1, mapper().deleteByIdJpa(ann.getId()));
		// deleteBean removes every row matching the probe, which here is both bobs.
		assertEquals(2, mapper().deleteBean(new Person("bob", null)));
		assertEquals(0, mapper().selectCountJpa(new Person()));
	}
}
