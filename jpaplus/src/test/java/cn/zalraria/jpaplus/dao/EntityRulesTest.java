package cn.zalraria.jpaplus.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cn.zalraria.jpaplus.criterion.MatchMode;
import cn.zalraria.jpaplus.criterion.Restrictions;
import cn.zalraria.jpaplus.exception.DbException;
import cn.zalraria.jpaplus.support.CriteriaQuery;
import cn.zalraria.jpaplus.support.EntityCriterion;
import cn.zalraria.jpaplus.support.PageParams;
import cn.zalraria.jpaplus.support.lambda.LambdaRestrictions;
import cn.zalraria.jpaplus.support.update.LambdaUpdate;

import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * 实体DAO所依赖的规则: WHERE的拼接与参数顺序, ignoreNullValue, @Column的校验.
 * <p>
 * Every test starts from ann 30 HIGH, bob 20 LOW and al 50 without a level.
 */
class EntityRulesTest {

	static AnnotationConfigApplicationContext context;

	static PersonDao dao;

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
		dao.deleteAll();
		Person ann = Person.of("ann", 30);
		ann.setLevel(Person.Level.HIGH);
		Person bob = Person.of("bob", 20);
		bob.setLevel(Person.Level.LOW);
		dao.save(Arrays.asList(ann, bob, Person.of("al", 50)));
	}

	/**
	 * A null criterion adds neither text nor parameters, wherever it stands; the first criterion opens the WHERE and
	 * drops its operator; parameters follow the placeholders, SET values before WHERE values.
	 */
	@Test
	void whereAssemblyAndParameterOrder() {
		EntityCriterion criterion = new EntityCriterion(false).add(null).gt("age", 25).or(Restrictions.in("userName", new Object[] { "bob", "x" }))
				.add(Restrictions.and(Restrictions.like("userName", "a", MatchMode.START), Restrictions.eq("age", null)))
				.add(Restrictions.or(null, Restrictions.between("age", 10, 40))).addDescOrder("age").limit(1, 2);
		assertEquals("ann", GenericDaoTest.names(dao.queryByProperties(criterion)));
		assertEquals(1, dao.queryPage(new CriteriaQuery(Person.class, new PageParams(), false).add(null).eq("age", 20)).getTotal());

		LambdaRestrictions<Person> r = new LambdaRestrictions<>();
		assertEquals(1, dao.updateProperties(new LambdaUpdate<>(Person.class).set(Person::getAge, 1).set(Person::getNote, "n")
				.eq(Person::getLevel, "HIGH").and(r.gt(Person::getAge, 5), null).or(r.eq(Person::getUserName, "ann"), r.eq(Person::getUserName, "al"))));
		assertEquals("ann 1 n,bob 20 null,al 50 null", GenericDaoTest.rows(dao, "select user_name, age, note from dao_person order by id"));
	}

	/**
	 * With ignoreNullValue a null or blank value drops its criterion; without it a null becomes IS NULL. The overloads
	 * that take a condition add the criterion whenever the condition holds.
	 */
	@Test
	void ignoreNullValue() {
		EntityCriterion ignoring = new EntityCriterion(true).eq("userName", null).like("userName", " ").in("age", new Object[0]).between("age", 1, null);
		assertEquals(3, dao.queryByProperties(ignoring).size());
		EntityCriterion keeping = new EntityCriterion(false).eq("level", null).gt("age", 40);
		assertEquals("al", GenericDaoTest.names(dao.queryByProperties(keeping)));
		assertEquals("al", GenericDaoTest.names(dao.queryByProperties(new EntityCriterion(true).eq(true, "level", null).eq(false, "age", 1))));
	}

	/**
	 * maxLength refuses a value on insert and test on update, updatable=false refuses a named update, and a null takes
	 * the defaultValue.
	 */
	@Test
	void columnRules() {
		assertThrows(DbException.class, () -> dao.save(Person.of("abcdefghijk", 1)));
		Person bob = dao.getByProperties(new EntityCriterion().eq("userName", "bob"));
		bob.setUserName("bob bob");
		assertThrows(DbException.class, () -> dao.update(bob));
		assertThrows(DbException.class, () -> dao.updateProperties(bob, "createdBy"));
		assertThrows(DbException.class, () -> dao.updateProperties(new LambdaUpdate<>(Person.class).set(Person::getCreatedBy, "x")));
		assertEquals(3, dao.getCount());
		bob.setUserName("bob");
		bob.setAge(null);
		dao.update(bob);
		assertEquals(18, dao.getById(bob.getId()).getAge());
	}
}
