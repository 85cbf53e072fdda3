/*
 * Exercises GenericJdbcDaoImpl, taken from a Spring context through its GenericJdbcDao interface,
 * with raw positional SQL, named-parameter SQL, SQL looked up by id and querySimplePage paging on
 * MariaDB. The context and the table are created once for the class and removed after it. fill
 * restores the same five rows before every test, so each test can insert and update freely. Person
 * is the bean rows map to, NAME maps one row to its name, and NAMES extracts a whole result
 * upper-cased.
 */
package cn.zalraria.jpaplus.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cn.zalraria.jpaplus.EntityFactoryImpl;
import cn.zalraria.jpaplus.GenericJdbcDao;
import cn.zalraria.jpaplus.PageSupportHandler;
import cn.zalraria.jpaplus.TestDatabases;
import cn.zalraria.jpaplus.support.PageParams;
import cn.zalraria.jpaplus.support.PageSupport;
import cn.zalraria.jpaplus.support.QueryMap;
import cn.zalraria.jpaplus.support.SimpleSqlQuery;
import cn.zalraria.jpaplus.support.lambda.LambdaQueryMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * 原生SQL, 命名参数SQL, 按id的SQL 和 简单分页, 按调用方的方式装配在Spring容器中, 跑在MariaDB上.
 * <p>
 * Table jdbc_job_person holds five rows: ids 1..5, names a..e, ages 10..50.
 */
class GenericJdbcDaoImplTest {

	static final String TABLE = "jdbc_job_person";

	static final String SELECT = "select id, name, age from " + TABLE;

	static AnnotationConfigApplicationContext context;

	static GenericJdbcDao dao;

	/**
	 * 调用方的装配: DataSource, EntityFactoryImpl (打开SQL日志), GenericJdbcDaoImpl.
	 */
	@Configuration(proxyBeanMethods = false)
	static class Config {

		@Bean
		DataSource dataSource() {
			return TestDatabases.mariadb();
		}

		@Bean
		EntityFactoryImpl entityFactory() {
			EntityFactoryImpl entityFactory = new EntityFactoryImpl();
			entityFactory.setShowSQL(true);
			entityFactory.setShowSelectSQL(true);
			return entityFactory;
		}

		@Bean
		GenericJdbcDaoImpl genericJdbcDao() {
			return new GenericJdbcDaoImpl();
		}
	}

	/**
	 * Its properties id, name and age match the table's columns, and the getters also supply :id,
	 * :name and :age to the named inserts.
	 */
	public static class Person {
		private Long id;
		private String name;
		private Integer age;

		public Person() {
		}

		Person(long id, String name, int age) {
			this.id = id;
			this.name = name;
			this.age = age;
		}

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getAge() {
			return age;
		}

		public void setAge(Integer age) {
			this.age = age;
		}
	}

	static final RowMapper<String> NAME = (rs, rowNum) -> rs.getString("name");

	/**
	 * Reads every row it is given; in paging it gets only the current page, and the upper-cased
	 * names show that the extractor's output is what lands in getResultList.
	 */
	static final ResultSetExtractor<List<String>> NAMES = rs -> {
		List<String> names = new ArrayList<>();
		while (rs.next()) {
			names.add(rs.getString("name").toUpperCase());
		}
		return names;
	};

	@BeforeAll
	static void start() {
		context = new AnnotationConfigApplicationContext(Config.class);
		// The table is created through the DAO's own JdbcTemplate, so setup and tests use the same
		// data source.
		dao = context.getBean(GenericJdbcDao.class);
		dao.getJdbcTemplate().execute("drop table if exists " + TABLE);
		dao.getJdbcTemplate().execute("create table " + TABLE + " (id bigint primary key, name varchar(50), age int)");
	}

	@AfterAll
	static void stop() {
		dao.getJdbcTemplate().execute("drop table if exists " + TABLE);
		context.close();
	}

	@BeforeEach
	void fill() {
		// Row i gets name 'a' + i - 1 and age i * 10; e.g. i = 3 gives c, 30.
		dao.getJdbcTemplate().update("delete from " + TABLE);
		for (int i = 1; i <= 5; i++) {
			dao.getJdbcTemplate().update("insert into " + TABLE + " (id, name, age) values (?, ?, ?)", i, String.valueOf((char) ('a' + i - 1)), i * 10);
		}
	}

	static List<String> names(List<Person> persons) {
		return persons.stream().map(Person::getName).collect(Collectors.toList());
	}

	/**
	 * Raw SQL.
	 */
	@Test
	void rawSql() {
		// After this insert and the batch update the ages of a..f are 11, 22, 30, 40, 50 and 60,
		// which the sums and filters below rely on.
		assertEquals(1, dao.update("insert into " + TABLE + " (id, name, age) values (?, ?, ?)", 6, "f", 60));
		assertEquals(2, dao.batchUpdate("update " + TABLE + " set age = ? where id = ?", Arrays.asList(new Object[] { 11, 1 }, new Object[] { 22, 2 })).length);
		assertEquals(33L, dao.getLongResult("select sum(age) from " + TABLE + " where id <= ?", 2));
		// A sum over no rows is SQL NULL, and a missing row yields no value at all; getLongResult
		// returns 0 in both cases.
		assertEquals(0L, dao.getLongResult("select sum(age) from " + TABLE + " where id > ?", 99));
		assertEquals(0L, dao.getLongResult("select age from " + TABLE + " where id = ?", 99));

		assertEquals(Integer.valueOf(22), dao.get(SELECT + " where id = ?", Person.class, 2).getAge());
		// get returns null when no row matches, while load, at the end of this group, throws
		// EmptyResultDataAccessException.
		assertNull(dao.get(SELECT + " where id = ?", Person.class, 99));
		assertEquals("c", dao.get(SELECT + " where id = ?", new Object[] { 3 }, NAME));
		assertEquals("f", dao.load("select name from " + TABLE + " where id = ?", String.class, 6));
		assertEquals("e", dao.load(SELECT + " where id = ?", new Object[] { 5 }, NAME));
		assertThrows(EmptyResultDataAccessException.class, () -> dao.load(SELECT + " where id = ?", Person.class, 99));

		// The ages above 30 are 40, 50 and 60, giving d, e, f; above 40 leaves e and f.
		assertEquals(Arrays.asList("d", "e", "f"), names(dao.query(SELECT + " where age > ? order by id", Person.class, 30)));
		assertEquals(Arrays.asList("e", "f"), dao.query(SELECT + " where age > ? order by id", new Object[] { 40 }, NAME));
		assertEquals(6, dao.query(SELECT, NAME).size());
		assertEquals("b", dao.queryForMap(SELECT + " where id = ?", 2).get("name"));
		// Only 11 and 22 are below 30.
		assertEquals(2, dao.queryForList(SELECT + " where age < ?", 30).size());
		// offset 1, limit 2
		assertEquals(Arrays.asList("b", "c"), names(dao.queryLimit(SELECT + " order by id", Person.class, 1L, 2)));
	}

	/**
	 * Named-parameter SQL, from beans and from maps.
	 */
	@Test
	void namedSql() {
		String insert = "insert into " + TABLE + " (id, name, age) values (:id, :name, :age)";
		// :id, :name and :age are filled from the Person's properties; the list form returns one
		// count per bean.
		assertEquals(1, dao.updateNamed(insert, new Person(6, "f", 60)));
		assertEquals(2, dao.updateNamed(insert, Arrays.asList(new Person(7, "g", 70), new Person(8, "h", 80))).length);

		Map<String, Object> map = new HashMap<>();
		map.put("id", 1);
		map.put("age", 15);
		String update = "update " + TABLE + " set age = :age where id = :id";
		assertEquals(1, dao.updateNamedMap(update, map));
		Map<String, Object> other = new HashMap<>(map);
		other.put("id", 2);
		// Both maps set age 15, so rows 1 and 2 end with age 15.
		assertEquals(2, dao.updateNamedMap(update, Arrays.asList(map, other)).length);

		Map<String, Object> params = new HashMap<>();
		params.put("age", 15);
		params.put("minId", 7);
		// Age 15 matches a and b and id >= 7 matches g and h; the unused age entry does not
		// disturb the second query.
		assertEquals(Arrays.asList("a", "b", "g", "h"), names(dao.queryNamed(SELECT + " where age = :age or id >= :minId order by id", params, Person.class)));
		assertEquals(Arrays.asList("g", "h"), dao.queryNamed(SELECT + " where id >= :minId order by id", params, NAME));
	}

	/**
	 * SQL by id through SimpleSqlQuery, fed by QueryMap and LambdaQueryMap.
	 */
	@Test
	void sqlById() {
		// Page size 2, page 1: the statement under jdbcPerson.list with parameter 20 matches four
		// rows, of which b and c come first.
		PageSupport<Person> page = dao.querySimplePage(new SimpleSqlQuery(Person.class, 2, 1).setSQLId("jdbcPerson.list").setParam(new Object[] { 20 }));
		assertEquals(4, page.getTotal());
		assertEquals(Arrays.asList("b", "c"), names(page.getResultList()));

		// minAge 20 together with ids 1..3 leaves two rows, and the order-by entry returns them as
		// c, b.
		QueryMap map = new QueryMap().put("minAge", 20).in("ids", Arrays.asList(1L, 2L, 3L)).put("orderBy", "order by id desc");
		page = dao.querySimplePage(new SimpleSqlQuery(Person.class, 10, 1).setSqlAndParameter("jdbcPerson.page", map));
		assertEquals(2, page.getTotal());
		assertEquals(Arrays.asList("c", "b"), names(page.getResultList()));

		// 空字符串的 name 被忽略, 条件随之去掉; sort 没有值, 用默认的 id
		LambdaQueryMap<Person> lambdaMap = new LambdaQueryMap<Person>().put(Person::getAge, 30).like(Person::getName, "");
		// The query and its count come from separate ids fed by the same LambdaQueryMap, and
		// toArray supplies the positional values; age 30 keeps c, d and e.
		SimpleSqlQuery query = new SimpleSqlQuery(Person.class, 10, 1).setQueryStringId("jdbcPerson.byAge", lambdaMap)
				.setAllCountStringId("jdbcPerson.byAgeCount", lambdaMap).setParam(lambdaMap.toArray());
		assertEquals(Arrays.asList("c", "d", "e"), names(dao.<Person> querySimplePage(query).getResultList()));
	}

	/**
	 * The four forms of querySimplePage and the paging numbers.
	 */
	@Test
	void simplePage() {
		String count = "select count(*) from " + TABLE + " where age > ?";
		String sql = SELECT + " where age > ? order by id";
		Object[] params = { 0 };
		// Page 2 of size 2 over five rows: offset (2 - 1) * 2 = 2 gives c and d, and the page
		// count is ceil(5 / 2) = 3.
		PageSupport<Person> page = dao.querySimplePage(new SimpleSqlQuery(Person.class, sql, count, params, 2, 2));
		assertEquals(Arrays.asList("c", "d"), names(page.getResultList()));
		assertEquals(5, page.getTotal());
		assertEquals(3, page.getPageCount());
		assertEquals(2, page.getCurPageNO());
		assertEquals(2, page.getOffset());

		// 错误的页码回到第一页
		PageSupport<String> upper = dao.querySimplePage(new SimpleSqlQuery(Person.class, sql, count, params, 2, "abc"), NAMES);
		assertEquals(1, upper.getCurPageNO());
		// NAMES takes the place of the Person mapping, so the page holds upper-cased names.
		assertEquals(Arrays.asList("A", "B"), upper.getResultList());

		PageParams pageParams = new PageParams();
		pageParams.setPageSize(2);
		pageParams.setCurPage(3);
		List<String> handled = new ArrayList<>();
		PageSupportHandler<Person> handler = list -> list.forEach(p -> handled.add(p.getName()));
		// Page 3 of size 2 starts at offset 4 and holds only e; the handler is called with the
		// page's Person list.
		page = dao.querySimplePage(new SimpleSqlQuery(Person.class, pageParams).setQueryString(sql).setAllCountString(count).setParam(params), handler);
		assertEquals(Arrays.asList("e"), handled);
		assertEquals(1, page.getResultList().size());

		PageSupportHandler<String> reverse = list -> list.sort((a, b) -> b.compareTo(a));
		// Given both a handler and an extractor, the handler sorts the extractor's list, so page 1
		// of size 3 (A, B, C) comes back reversed.
		upper = dao.querySimplePage(new SimpleSqlQuery(Person.class, sql, count, params, 3, 1), reverse, NAMES);
		assertEquals(Arrays.asList("C", "B", "A"), upper.getResultList());
	}
}
