/*
 * Wraps the RouteDao and AdvRouteDao beans in class-based proxies carrying DataSourceAdvice or
 * SimpleDataSourceAdvice, then reads row 1 of adv_route to see which database each call reached.
 * The context's DataSource is a RoutingDataSource behind a LazyConnectionDataSourceProxy, and its
 * four target names point at the test and test_read databases. start creates test_read and seeds
 * both tables before the context is built. clear resets DataSourceContextHolder's type and master
 * count after each test, because a choice kept there carries over to later calls.
 */
package cn.zalraria.jpaplus.shards.datasource;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.zalraria.jpaplus.EntityFactoryImpl;
import cn.zalraria.jpaplus.TestDatabases;
import cn.zalraria.jpaplus.impl.GenericDaoImpl;
import cn.zalraria.jpaplus.persistence.Entity;
import cn.zalraria.jpaplus.persistence.GeneratedValue;
import cn.zalraria.jpaplus.persistence.GenerationType;
import cn.zalraria.jpaplus.persistence.Id;
import cn.zalraria.jpaplus.persistence.Table;
import cn.zalraria.jpaplus.support.GenericEntity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import lombok.Data;
import org.aopalliance.aop.Advice;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.LazyConnectionDataSourceProxy;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The data-source advices on DAO beans over a RoutingDataSource: database test is "dataSource" (the master), database
 * test_read is "dataSource1", "dataSource2" and "adv". Row 1 of adv_route is named after the database it lives in.
 */
class RoutingTest {

	@Data
	@Entity
	@Table(name = "adv_route")
	public static class Route implements GenericEntity<Long> {
		@Id
		@GeneratedValue(strategy = GenerationType.AUTO)
		private Long id;
		private String name;
	}

	public static class RouteDao extends GenericDaoImpl<Route, Long> {
		/** Not a read-only method name, so it goes to the master unless a read-only transaction is running. */
		public String fetchName() {
			return getById(1L).getName();
		}
	}

	/**
	 * Names the adv source, which is a test_read database, so every call through this DAO answers
	 * read.
	 */
	@DataSource(source = "adv", readOnlyNum = 0)
	public static class AdvRouteDao extends RouteDao {
	}

	@Configuration
	static class Config {
		@Bean
		javax.sql.DataSource dataSource() {
			// dataSource1 and dataSource2 both point at test_read, so whichever numbered read
			// source the advice picks answers read.
			Map<Object, Object> targets = new HashMap<>();
			targets.put("dataSource", TestDatabases.mariadb());
			targets.put("dataSource1", TestDatabases.mariadb("test_read"));
			targets.put("dataSource2", TestDatabases.mariadb("test_read"));
			targets.put("adv", TestDatabases.mariadb("test_read"));
			RoutingDataSource routing = new RoutingDataSource();
			routing.setTargetDataSources(targets);
			routing.afterPropertiesSet();
			// 事务开始时先不取连接, 等切面选好数据源后再取
			return new LazyConnectionDataSourceProxy(routing);
		}

		@Bean
		EntityFactoryImpl entityFactory() {
			return new EntityFactoryImpl();
		}

		@Bean
		RouteDao routeDao() {
			return new RouteDao();
		}

		@Bean
		AdvRouteDao advRouteDao() {
			return new AdvRouteDao();
		}
	}

	static AnnotationConfigApplicationContext context;
	static JdbcTemplate master = new JdbcTemplate(TestDatabases.mariadb());

	@BeforeAll
	static void start() {
		// test_read is created on the master's server if it is missing, and both tables are
		// rebuilt so that row 1 starts fresh on every run.
		master.execute("create database if not exists test_read");
		for (JdbcTemplate jdbc : Arrays.asList(master, new JdbcTemplate(TestDatabases.mariadb("test_read")))) {
			jdbc.execute("drop table if exists adv_route");
			jdbc.execute("create table adv_route (id bigint auto_increment primary key, name varchar(20))");
			jdbc.update("insert into adv_route values (1, ?)", jdbc == master ? "master" : "read");
		}
		context = new AnnotationConfigApplicationContext(Config.class);
	}

	@AfterAll
	static void stop() {
		context.close();
	}

	@AfterEach
	void clear() {
		DataSourceContextHolder.clearDataSourceType();
		DataSourceContextHolder.setMasterNum(1);
	}

	static RouteDao advised(String bean, Advice advice) {
		ProxyFactory factory = new ProxyFactory(context.getBean(bean));
		// The proxy must subclass RouteDao, because callers cast it to that class and call
		// fetchName.
		factory.setProxyTargetClass(true);
		factory.addAdvice(advice);
		return (RouteDao) factory.getProxy();
	}

	/** The databases 40 calls reached. */
	static Set<String> reached(Supplier<String> call) {
		Set<String> names = new HashSet<>();
		for (int i = 0; i < 40; i++) {
			names.add(call.get());
		}
		return names;
	}

	@Test
	void dataSourceAdviceSplitsReadsAndWrites() throws Exception {
		// With read support and the random calculator, reads spread over master and read, and 40
		// calls are expected to show both.
		DataSourceAdvice advice = new DataSourceAdvice();
		advice.setSupportReady(true);
		advice.setReadOnlyDataSourceCalculator(new RandomReadOnlyDataSourceCalculator());
		advice.setReadOnlyNum(1);
		advice.afterPropertiesSet();
		RouteDao dao = advised("routeDao", advice);
		Set<String> both = new HashSet<>(Arrays.asList("master", "read"));

		assertEquals(both, reached(() -> dao.getById(1L).getName()));
		Route route = new Route();
		route.setName("saved");
		// The save lands in test, the master, as the count query confirms.
		dao.save(route);
		assertEquals(1, master.queryForObject("select count(*) from adv_route where name = 'saved'", Integer.class));
		// 写过之后一直用主库, 直到清除上下文
		assertEquals(Collections.singleton("master"), reached(() -> dao.getById(1L).getName()));
		DataSourceContextHolder.clearDataSourceType();
		assertEquals(both, reached(() -> dao.queryAll().get(0).getName()));

		TransactionTemplate readOnly = new TransactionTemplate(new DataSourceTransactionManager(context.getBean(javax.sql.DataSource.class)));
		readOnly.setReadOnly(true);
		assertEquals(both, reached(() -> {
			// Cleared before each of the 40 calls, so a source picked in one transaction cannot
			// decide the next; inside a read-only transaction even fetchName may reach read.
			DataSourceContextHolder.clearDataSourceType();
			return readOnly.execute(status -> dao.fetchName());
		}));
		assertEquals("master", dao.fetchName());
		// 读写事务里先读后写, 都在主库
		TransactionTemplate readWrite = new TransactionTemplate(readOnly.getTransactionManager());
		assertEquals(Collections.singleton("master"), reached(() -> {
			DataSourceContextHolder.clearDataSourceType();
			return readWrite.execute(status -> dao.getById(1L).getName());
		}));

		DataSourceContextHolder.clearDataSourceType();
		// The @DataSource on AdvRouteDao overrides the read split, so all 40 calls answer read.
		assertEquals(Collections.singleton("read"), reached(() -> advised("advRouteDao", advice).getById(1L).getName()));

		// 两个主库时, 读选出的带编号的数据源名不再加后缀
		advice.setMasterNum(2);
		advice.afterPropertiesSet();
		DataSourceContextHolder.clearDataSourceType();
		// With two masters, reads still reach both databases.
		assertEquals(both, reached(() -> dao.getById(1L).getName()));
	}

	@Test
	void simpleDataSourceAdviceSwitchesByAnnotation() {
		SimpleDataSourceAdvice advice = new SimpleDataSourceAdvice();
		// SimpleDataSourceAdvice switches by the annotation: AdvRouteDao's adv source answers
		// read, and the unannotated RouteDao goes to the master.
		assertEquals("read", advised("advRouteDao", advice).fetchName());
		assertEquals("master", advised("routeDao", advice).fetchName());
	}
}
