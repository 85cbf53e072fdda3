/*
 * Integration tests against MariaDB for the per-scope SQL cache. A cachable table and a plain
 * table are read through DAO beans while a separate JdbcTemplate renames row 1 between reads.
 * Inside a scope the cachable table keeps returning the old name until a write through the DAO
 * clears it, and the plain table shows each change at once. A scope is opened by a CachingAdvice
 * proxy around a DAO method, or by a CacheDataSourceTransactionManager transaction.
 */
package cn.zalraria.jpaplus.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.zalraria.jpaplus.EntityFactoryImpl;
import cn.zalraria.jpaplus.dividetable.DynamicTableContextHolder;
import cn.zalraria.jpaplus.TestDatabases;
import cn.zalraria.jpaplus.impl.GenericDaoImpl;
import cn.zalraria.jpaplus.persistence.Entity;
import cn.zalraria.jpaplus.persistence.Id;
import cn.zalraria.jpaplus.persistence.Table;
import cn.zalraria.jpaplus.support.GenericEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.sql.DataSource;

import lombok.Data;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The per-scope SQL cache: CachingAdvice on a DAO bean and a CacheDataSourceTransactionManager transaction.
 */
class CachingTest {

	@Data
	@Entity
	@Table(name = "adv_cached", cachable = true)
	public static class Cached implements GenericEntity<Long> {
		@Id
		private Long id;
		private String name;
	}

	@Data
	@Entity
	@Table(name = "adv_plain")
	public static class Plain implements GenericEntity<Long> {
		@Id
		private Long id;
		private String name;
	}

	/**
	 * Reads row 1, then for each step runs it and reads row 1 again; returns the names read.
	 */
	public static class ReadDao<T extends GenericEntity<Long>> extends GenericDaoImpl<T, Long> {
		public List<String> reads(Runnable... steps) {
			List<String> names = new ArrayList<>();
			// The loop runs steps.length + 1 times: one read before any step and one after each,
			// so two steps give three names.
			for (int i = 0; i <= steps.length; i++) {
				if (i > 0) {
					steps[i - 1].run();
				}
				// The name is cut out of the Lombok toString, e.g. CachingTest.Cached(id=1,
				// name=a) gives a.
				names.add(getById(1L).toString().replaceAll(".*name=(\\w+).*", "$1"));
			}
			return names;
		}

		/**
		 * Lets advice placed on within cover every DAO call the supplier makes.
		 */
		public <R> R within(Supplier<R> work) {
			return work.get();
		}
	}

	public static class CachedDao extends ReadDao<Cached> {
	}

	public static class PlainDao extends ReadDao<Plain> {
	}

	@Configuration
	static class Config {
		@Bean
		DataSource dataSource() {
			return TestDatabases.mariadb();
		}

		@Bean
		EntityFactoryImpl entityFactory() {
			EntityFactoryImpl factory = new EntityFactoryImpl();
			// The factory's cache switch is on and Cached also sets cachable on its table, while
			// Plain does not; the plain-table assertion relies on that difference.
			factory.setCachable(true);
			factory.setShowSQL(true);
			factory.setShowSelectSQL(true);
			return factory;
		}

		@Bean
		CachedDao cachedDao() {
			return new CachedDao();
		}

		@Bean
		PlainDao plainDao() {
			return new PlainDao();
		}
	}

	static AnnotationConfigApplicationContext context;
	/** A separate connection for each statement, so its changes are committed and visible to the DAO's next read. */
	static JdbcTemplate other = new JdbcTemplate(TestDatabases.mariadb());
	static CachedDao cached;

	@BeforeAll
	static void start() {
		for (String table : Arrays.asList("adv_cached", "adv_plain")) {
			other.execute("drop table if exists " + table);
			other.execute("create table " + table + " (id bigint primary key, name varchar(20))");
		}
		context = new AnnotationConfigApplicationContext(Config.class);
		cached = context.getBean(CachedDao.class);
	}

	@AfterAll
	static void stop() {
		context.close();
	}

	/**
	 * Each test calls this first, so names changed by earlier tests do not leak in.
	 */
	static void rows(String table) {
		other.update("delete from " + table);
		other.update("insert into " + table + " values (1, 'a'), (2, 'z')");
	}

	static Runnable set(String table, String name) {
		return () -> other.update("update " + table + " set name = ? where id = 1", name);
	}

	/** A write through the DAO, on the other row. */
	static Runnable write(ReadDao<?> dao, String table) {
		// It touches only row 2, so a later read of row 1 changes only if the write cleared the
		// cached result.
		return () -> dao.update("update " + table + " set name = ? where id = 2", "y");
	}

	@SuppressWarnings("unchecked")
	static <D> D advised(D dao) {
		// Proxying the class rather than its interfaces lets the advice catch reads and within,
		// which ReadDao adds.
		ProxyFactory factory = new ProxyFactory(dao);
		factory.setProxyTargetClass(true);
		factory.addAdvice(new CachingAdvice());
		return (D) factory.getProxy();
	}

	@Test
	void cachingAdviceCachesWithinTheAdvisedMethod() {
		rows("adv_cached");
		// 另一连接的修改在缓存内看不到, DAO的写操作清空缓存
		assertEquals(Arrays.asList("a", "a", "b"), advised(cached).reads(set("adv_cached", "b"), write(cached, "adv_cached")));
		// Outside the advised call there is no scope, so b and then c are seen at once.
		assertEquals(Arrays.asList("b", "c"), cached.reads(set("adv_cached", "c")));
		rows("adv_plain");
		PlainDao plain = context.getBean(PlainDao.class);
		// Plain is not cachable, so even inside the advised call the change to b is visible.
		assertEquals(Arrays.asList("a", "b"), advised(plain).reads(set("adv_plain", "b")));
	}

	@Test
	void keysTellLiteralsAndTableNamesApart() {
		rows("adv_cached");
		rows("adv_plain");
		set("adv_plain", "p").run();
		String sql = "select name from adv_cached where id = 1";
		// Expects Ab ab a p: two literals that differ only in case get separate entries, and the
		// same SQL read again after adv_cached is swapped for adv_plain returns p, not the cached
		// a.
		assertEquals("Ab ab a p", advised(cached).within(() -> {
			String read = cached.get("select 'Ab'", String.class) + " " + cached.get("select 'ab'", String.class) + " " + cached.get(sql, String.class);
			DynamicTableContextHolder.start();
			DynamicTableContextHolder.setTableName("adv_cached", "adv_plain");
			try {
				return read + " " + cached.get(sql, String.class);
			} finally {
				DynamicTableContextHolder.clean();
			}
		}));
	}

	@Test
	void transactionCachesUntilItEnds() {
		rows("adv_cached");
		CacheDataSourceTransactionManager manager = new CacheDataSourceTransactionManager();
		manager.setDataSource(context.getBean(DataSource.class));
		TransactionTemplate transaction = new TransactionTemplate(manager);
		// READ COMMITTED: without the cache the second read would see the other connection's change
		transaction.setIsolationLevel(TransactionDefinition.ISOLATION_READ_COMMITTED);
		// Inside the transaction the reads match the advised case: a, a despite b, then b after
		// the DAO write.
		assertEquals(Arrays.asList("a", "a", "b"), transaction.execute(s -> cached.reads(set("adv_cached", "b"), write(cached, "adv_cached"))));
		assertEquals(Arrays.asList("b", "c"), cached.reads(set("adv_cached", "c")));
	}
}
