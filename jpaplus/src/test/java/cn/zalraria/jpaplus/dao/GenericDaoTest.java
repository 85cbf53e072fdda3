/*
 * Exercises PersonDao against real tables and compares each result as a short string. The
 * class-wide context supplies dao, and seed wipes and refills dao_person before every test, so a
 * test may change rows freely. crud alone builds its own context per run to switch the byte-code
 * optimizer flag, and compositeId takes PersonRoleDao from the shared context. rows and names
 * flatten results into comma-joined text, so one assertEquals checks both content and order.
 */
package cn.zalraria.jpaplus.dao;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.zalraria.jpaplus.GenericJdbcDao;
import cn.zalraria.jpaplus.criterion.MatchMode;
import cn.zalraria.jpaplus.criterion.Restrictions;
import cn.zalraria.jpaplus.criterion.SimpleRestrictions;
import cn.zalraria.jpaplus.exception.DbException;
import cn.zalraria.jpaplus.support.CriteriaQuery;
import cn.zalraria.jpaplus.support.PageSupport;
import cn.zalraria.jpaplus.support.Sorting;
import cn.zalraria.jpaplus.support.lambda.LambdaCriteriaQuery;
import cn.zalraria.jpaplus.support.lambda.LambdaEntityCriterion;
import cn.zalraria.jpaplus.support.lambda.LambdaRestrictions;
import cn.zalraria.jpaplus.support.update.LambdaDelete;
import cn.zalraria.jpaplus.support.update.LambdaUpdate;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * 实体DAO的各项工作, 按调用方的方式装配(DaoTestConfig), 跑在MariaDB上.
 * <p>
 * Apart from the CRUD test, every test starts from six persons: ann 30 HIGH, bob 20 LOW, cat 40 HIGH, dan 25 LOW,
 * Eve 35 HIGH, al 50 without a level.
 */
class GenericDaoTest {

	static AnnotationConfigApplicationContext context;

	static PersonDao dao;

	/** A DTO filled from the person columns of the same names */
	@Data
	public static class NameAge {
		private String userName;
		private Integer age;
	}

	@BeforeAll
	static void start() {
		context = DaoTestConfig.start(false);
		dao = context.getBean(PersonDao.class);
	}

	@AfterAll
	static void stop() {
		context.close();
	}

	@BeforeEach
	void seed() {
		// Clearing first means every test sees exactly the six rows below, whatever the previous
		// test changed.
		dao.deleteAll();
		List<Person> persons = Arrays.asList(Person.of("ann", 30), Person.of("bob", 20), Person.of("cat", 40), Person.of("dan", 25),
				Person.of("Eve", 35), Person.of("al", 50));
		// Indexes 0 to 4 alternate HIGH, LOW, HIGH, LOW, HIGH, while al at index 5 keeps a null
		// level.
		for (int i = 0; i < 5; i++) {
			persons.get(i).setLevel(i % 2 == 0 ? Person.Level.HIGH : Person.Level.LOW);
		}
		// One save in list order, and the tests rely on ids following it: criteria reads
		// queryAll().get(4) as Eve, age 35.
		dao.save(persons);
	}

	/** Each row's values joined by spaces, the rows joined by commas */
	static String rows(GenericJdbcDao jdbc, String sql) {
		// String.valueOf writes SQL NULL as null, which crud matches in "null 52".
		return jdbc.queryForList(sql).stream().map(row -> row.values().stream().map(String::valueOf).collect(Collectors.joining(" "))).collect(Collectors.joining(","));
	}

	static String names(List<?> rows) {
		return rows.stream().map(row -> row instanceof Person ? ((Person) row).getUserName() : row instanceof NameAge ? ((NameAge) row).getUserName() : String.valueOf(row))
				.collect(Collectors.joining(","));
	}

	/**
	 * Every CrudDao method, with reflection and with ASM property access.
	 */
	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void crud(boolean useByteCodeOptimizer) {
		// A fresh context per parameter lets the flag take effect, and try-with-resources closes
		// it before the next run.
		try (AnnotationConfigApplicationContext ctx = DaoTestConfig.start(useByteCodeOptimizer)) {
			PersonDao crud = ctx.getBean(PersonDao.class);
			Person ann = Person.of("ann", 30);
			ann.setLevel(Person.Level.LOW);
			ann.setNote("长文本 note");
			ann.setPhoto(new byte[] { 1, 2, 3 });
			ann.setShown("not stored");
			Long id = crud.save(ann);
			assertEquals(id, ann.getId());
			// cat has no age, and the later getById of ids.get(1) expects 18, the @Column default.
			List<Long> ids = crud.save(Arrays.asList(Person.of("bob", 20), Person.of("cat", null)));
			assertEquals(100L, crud.save(Person.of("dan", 40), 100L));
			Person eve = Person.of("eve", 50);
			eve.setId(200L);
			assertEquals(Arrays.asList(200L), crud.saveWithId(Arrays.asList(eve)));
			// Without an id, saveOrUpdate inserts and returns the new key; eve holds 200, so she
			// is updated and keeps that id.
			Long fay = crud.saveOrUpdate(Person.of("fay", 60));
			eve.setAge(51);
			assertEquals(200L, crud.saveOrUpdate(eve));
			crud.saveWithTable(Person.of("gus", 70), "dao_person_copy");
			crud.saveWithTable(Arrays.asList(Person.of("hal", 80), Person.of("ian", 90)), "dao_person_copy");

			Person got = crud.getById(id);
			assertEquals(Person.Level.LOW, got.getLevel());
			assertEquals("长文本 note", got.getNote());
			assertArrayEquals(new byte[] { 1, 2, 3 }, got.getPhoto());
			assertNull(got.getShown());
			assertTrue(crud.queryExists(fay));
			assertFalse(crud.queryExists(999L));
			assertEquals(6, crud.getCount());
			assertEquals("ann,bob,cat,dan,eve,fay", names(crud.queryAll()));
			assertEquals("dan,eve", names(crud.queryAllByIds(Arrays.asList(100L, 200L))));
			assertEquals(51, crud.getById(200L).getAge());
			assertEquals(18, crud.getById(ids.get(1)).getAge());

			got.setAge(31);
			// createdBy is updatable = false, so this change is not written and ann still reads
			// tester later.
			got.setCreatedBy("changed");
			assertEquals(1, crud.update(got));
			Person dan = crud.getById(100L);
			dan.setAge(41);
			eve.setAge(52);
			assertEquals(2, crud.update(Arrays.asList(dan, eve)));
			Person gus = Person.of("gus", 71);
			gus.setId(crud.getLongResult("select min(id) from dao_person_copy"));
			assertEquals(1, crud.updateWithTable(gus, "dao_person_copy"));
			Person partial = new Person();
			partial.setId(fay);
			partial.setAge(61);
			// Only the named properties are written. age becomes 61, and because partial has no
			// userName, fay's user_name becomes NULL, shown later as "null 61".
			assertEquals(1, crud.updateProperties(partial, "age", "userName"));
			partial.setId(200L);
			// Only userName is written here. dan keeps dan, eve's name becomes NULL, and eve's age
			// stays 52.
			assertEquals(2, crud.updateProperties(Arrays.asList(crud.getById(100L), partial), "userName"));
			assertEquals("tester", crud.getById(id).getCreatedBy());
			// The rows over 30 are ann 31, dan 41, eve 52 and fay 61; bob 20 and cat 18 drop out.
			assertEquals("ann 31,dan 41,null 52,null 61", rows(crud, "select user_name, age from dao_person where age > 30 order by age"));
			assertEquals("gus 71,hal 80,ian 90", rows(crud, "select user_name, age from dao_person_copy order by age"));
			assertNull(crud.createId());

			// Deleting ann by id, dan as an entity and eve by id list leaves bob, cat and fay. The
			// array and list forms remove two more, so deleteAll finds one row.
			assertEquals(1, crud.deleteById(id));
			assertEquals(1, crud.delete(crud.getById(100L)));
			assertEquals(1, crud.deleteById(Arrays.asList(200L)));
			List<Person> rest = crud.queryAll();
			assertEquals(1, crud.deleteById(new Long[] { rest.get(0).getId() }));
			assertEquals(1, crud.delete(rest.subList(1, 2)));
			assertEquals(1, crud.deleteAll());
			assertEquals(0, crud.getCount());
		}
	}

	/**
	 * Criteria built with the CriteriaQuery methods and with the criterion() factories.
	 */
	@Test
	void criteria() {
		// START keeps names beginning with a, which are ann and al; with no order given, the
		// assertion expects insertion order.
		assertEquals("ann,al", names(dao.queryByProperties(new CriteriaQuery(Person.class).like("userName", "a", MatchMode.START).getCriterion())));
		// ilike finds B in bob ignoring case. Each addOr widens the filter: END t adds cat and
		// EXACT dan adds dan.
		assertEquals("bob,cat,dan", names(dao.queryByProperties(new CriteriaQuery(Person.class).ilike("userName", "B", MatchMode.ANYWHERE)
				.addOr(Restrictions.like("userName", "t", MatchMode.END)).addOr(Restrictions.like("userName", "dan", MatchMode.EXACT)).getCriterion())));
		// A null upper bound leaves only age >= 35: Eve 35, cat 40, al 50.
		assertEquals("Eve,cat,al", names(dao.queryByProperties(new CriteriaQuery(Person.class).between("age", 35, null).addAscOrder("age").getCriterion())));
		assertEquals("bob,dan", names(dao.queryByProperties(new CriteriaQuery(Person.class).in("age", 20, 25).notEq("userName", "x").getCriterion())));
		CriteriaQuery query = new CriteriaQuery(Person.class);
		SimpleRestrictions r = query.criterion();
		// A LOW or null level gives bob, dan and al, and not age > 40 drops al. select fetches
		// only userName, so age reads back null.
		query.add(query.or(r.eq("level", "LOW"), r.isNull("level"))).add(r.not(r.gt("age", 40))).select("userName").addDescOrder("age");
		List<Person> selected = dao.queryByProperties(query.getCriterion());
		assertEquals("dan,bob", names(selected));
		assertNull(selected.get(0).getAge());
		// HIGH rows by age desc are cat 40, Eve 35, ann 30, and limit(2) keeps the first two.
		assertEquals("cat,Eve", names(dao.queryByProperties(new CriteriaQuery(Person.class).eq("level", "HIGH").getCriterion().addDescOrder("age").limit(2))));
		// Offset 1, count 2 over ann 30, Eve 35, cat 40 skips ann.
		assertEquals("Eve,cat", names(dao.queryByProperties(new CriteriaQuery(Person.class).eq("level", "HIGH").getCriterion().addAscOrder("age"), 1L, 2)));
		assertEquals(35, dao.getByProperties(new CriteriaQuery(Person.class).idEq(dao.queryAll().get(4).getId()).getCriterion()).getAge());
		assertEquals("al,cat,Eve,ann,dan,bob", names(dao.queryAll(new Sorting(Sorting.Ordering.desc("age")))));
		assertThrows(DbException.class, () -> dao.queryAll(new Sorting(Sorting.Ordering.asc("noSuchProp"))));
	}

	/**
	 * Lambda criteria, a count and DTO results.
	 */
	@Test
	void lambdaAndDto() {
		LambdaCriteriaQuery<Person> query = new LambdaCriteriaQuery<>(Person.class);
		LambdaRestrictions<Person> r = query.criterion();
		// This matches bob by name, or age >= 40 (cat 40, al 50), ordered by age.
		query.add(query.or(r.eq(Person::getUserName, "bob"), r.ge(Person::getAge, 40))).addAscOrder(Person::getAge);
		assertEquals("bob,cat,al", names(dao.queryByProperties(query.getCriterion())));
		// "a" anywhere gives ann, cat, dan and al. HIGH leaves ann and cat, since dan is LOW and
		// al has no level.
		assertEquals("ann,cat", names(dao.queryByProperties(new LambdaEntityCriterion<>(Person.class).like(Person::getUserName, "a", MatchMode.ANYWHERE)
				.eq(Person::getLevel, "HIGH").addAscOrder(Person::getAge))));
		// A Long-typed criterion with selectCount yields one count; age > 30 matches cat, Eve and
		// al.
		LambdaEntityCriterion<Long> count = new LambdaEntityCriterion<>(Long.class).selectCount();
		count.add(Restrictions.gt("age", 30));
		assertEquals(3L, dao.getDTOByProperties(count));
		List<NameAge> dtos = dao.queryDTOByProperties(new LambdaEntityCriterion<>(NameAge.class).lt(NameAge::getAge, 30).addAscOrder(NameAge::getAge));
		assertEquals("bob,dan", names(dtos));
		assertEquals(25, dtos.get(1).getAge());
		assertEquals(50, dao.getDTOByProperties(new LambdaEntityCriterion<>(NameAge.class).eq(NameAge::getUserName, "al")).getAge());
		// Page 2 of size 4 over the six rows by age (bob, dan, ann, Eve, cat, al) holds cat and
		// al, and the total stays 6.
		PageSupport<NameAge> page = dao.queryDTOPage(new LambdaCriteriaQuery<>(NameAge.class, 4, 2).addAscOrder(NameAge::getAge));
		assertEquals("cat,al 6", names(page.getResultList()) + " " + page.getTotal());
	}

	/**
	 * The four forms of queryPage, with a page number that is not a page falling back to page 1.
	 */
	@Test
	void paging() {
		// age > 20 leaves dan, ann, Eve, cat and al, a total of 5. At size 4, page 1 holds four
		// rows and pageCount is 2.
		PageSupport<Person> first = dao.queryPage(new CriteriaQuery(Person.class, 4, "x").gt("age", 20).addAscOrder("age"));
		assertEquals("dan,ann,Eve,cat 5 1 2", names(first.getResultList()) + " " + first.getTotal() + " " + first.getCurPageNO() + " " + first.getPageCount());
		assertEquals("dan,ann,Eve,cat", names(dao.queryPage(new CriteriaQuery(Person.class, 4, "0").gt("age", 20).addAscOrder("age")).getResultList()));
		assertEquals("al", names(dao.queryPage(new CriteriaQuery(Person.class, 4, 2).gt("age", 20).addAscOrder("age")).getResultList()));
		// The second argument receives the page's list after the query and may change its rows;
		// page 1 of size 2 is bob, dan.
		assertEquals("bob!,dan!", names(dao.queryPage(new LambdaCriteriaQuery<>(Person.class, 2, "1").addAscOrder(Person::getAge),
				rows -> rows.forEach(row -> row.setUserName(row.getUserName() + "!"))).getResultList()));
		PageSupport<String> mapped = dao.queryPage(new CriteriaQuery(Person.class, 2, 2).addAscOrder("age"), (rs, i) -> rs.getString("user_name") + rs.getInt("age"));
		assertEquals("ann30,Eve35 2", names(mapped.getResultList()) + " " + mapped.getCurPageNO());
		// The list callback gets the mapped strings of page 3, cat40 and al50, and may add to that
		// list.
		assertEquals("cat40,al50,end", names(dao.queryPage(new CriteriaQuery(Person.class, 2, 3).addAscOrder("age"), rows -> rows.add("end"),
				(rs, i) -> rs.getString("user_name") + rs.getInt("age")).getResultList()));
	}

	/**
	 * LambdaUpdate and LambdaDelete touch only the rows their conditions select.
	 */
	@Test
	void lambdaUpdateAndDelete() {
		LambdaRestrictions<Person> r = new LambdaRestrictions<>();
		// LOW gives bob 20 and dan 25, both under 30 and both named, so both get age 60 and note
		// low.
		assertEquals(2, dao.updateProperties(new LambdaUpdate<>(Person.class).set(Person::getAge, 60).set(Person::getNote, "low")
				.eq(Person::getLevel, "LOW").and(r.lt(Person::getAge, 30), r.isNotNull(Person::getUserName))));
		assertEquals(2, dao.deleteByProperties(new LambdaDelete<>(Person.class).or(r.eq(Person::getUserName, "ann"), r.eq(Person::getAge, 50))));
		assertEquals("bob 60 low,cat 40 null,dan 60 low,Eve 35 null", rows(dao, "select user_name, age, note from dao_person order by id"));
	}

	/**
	 * An entity with an @Embeddable id.
	 */
	@Test
	void compositeId() {
		PersonRoleDao roles = context.getBean(PersonRoleDao.class);
		roles.deleteAll();
		roles.save(role(1L, "admin", "root"));
		// Four rows: person 1 as admin and persons 1, 2, 3 as user, all granted by root.
		roles.save(Arrays.asList(role(1L, "user", "root"), role(2L, "user", "root"), role(3L, "user", "root")));
		PersonRoleId id = new PersonRoleId(1L, "admin");
		assertEquals("root", roles.getById(id).getGrantedBy());
		assertEquals(1, roles.update(role(1L, "admin", "boss")));
		assertEquals(1, roles.updateProperties(role(2L, "user", "boss"), "grantedBy"));
		assertEquals(2, roles.queryByProperties(new CriteriaQuery(PersonRole.class).eq("grantedBy", "boss").getCriterion()).size());
		// roleCode sits in the embedded id yet is named directly here; desc personId gives 3, 2,
		// 1.
		List<PersonRole> users = roles.queryByProperties(new CriteriaQuery(PersonRole.class).eq("roleCode", "user").addDescOrder("personId").getCriterion());
		assertEquals(Arrays.asList(3L, 2L, 1L), users.stream().map(role -> role.getId().getPersonId()).collect(Collectors.toList()));
		assertEquals(2, roles.queryAllByIds(Arrays.asList(id, new PersonRoleId(3L, "user"))).size());
		assertEquals("user", roles.queryPage(new CriteriaQuery(PersonRole.class, 1, 1).idEq(new PersonRoleId(3L, "user"))).getResultList().get(0).getId().getRoleCode());
		assertEquals(1, roles.delete(role(1L, "admin", null)));
		assertEquals(2, roles.deleteById(Arrays.asList(new PersonRoleId(1L, "user"), new PersonRoleId(2L, "user"))));
		assertEquals("3 user", rows(roles, "select person_id, role_code from dao_person_role"));
	}

	static PersonRole role(Long personId, String roleCode, String grantedBy) {
		PersonRole role = new PersonRole();
		role.setId(new PersonRoleId(personId, roleCode));
		role.setGrantedBy(grantedBy);
		return role;
	}
}
