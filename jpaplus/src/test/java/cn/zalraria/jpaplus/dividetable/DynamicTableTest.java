/*
 * Checks that DynamicTableAdvice redirects UserDao statements. The test creates four tables of one
 * shape, builds the context from Config, and wraps UserDao in a class-based proxy carrying the
 * advice. inTable records adv_user → target in DynamicTableContextHolder and then runs the work,
 * so every DAO call inside happens within one advised invocation. Afterwards the holder must be
 * empty again, even when the work throws. The last part runs outside inTable and routes statements
 * by explicit table arguments and by the entity's own dynamic table.
 */
package cn.zalraria.jpaplus.dividetable;

import static org.junit.jupiter.api.Assertions.*;

import cn.zalraria.jpaplus.EntityFactoryImpl;
import cn.zalraria.jpaplus.TestDatabases;
import cn.zalraria.jpaplus.impl.GenericDaoImpl;
import cn.zalraria.jpaplus.persistence.Column;
import cn.zalraria.jpaplus.persistence.Entity;
import cn.zalraria.jpaplus.persistence.GeneratedValue;
import cn.zalraria.jpaplus.persistence.GenerationType;
import cn.zalraria.jpaplus.persistence.Id;
import cn.zalraria.jpaplus.persistence.Table;
import cn.zalraria.jpaplus.support.EntityCriterion;
import cn.zalraria.jpaplus.support.GenericEntityPO;
import cn.zalraria.jpaplus.support.SimpleSqlQuery;

import java.util.Arrays;
import java.util.function.Function;

import javax.sql.DataSource;

import lombok.Data;
import org.junit.jupiter.api.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * DynamicTableAdvice on a @DynamicTable DAO: inside the advised method every statement reaches the table set in the context.
 */
class DynamicTableTest {

	@Data
	@Entity
	@Table(name = "adv_user")
	public static class AdvUser extends GenericEntityPO<Long> {
		@Id
		@GeneratedValue(strategy = GenerationType.AUTO)
		private Long id;
		private String name;
		@Column(name = "adv_user_tag")
		private String tag;
	}

	@DynamicTable
	public static class UserDao extends GenericDaoImpl<AdvUser, Long> {
		/**
		 * work receives this, the unproxied target, so its calls are not advised one by one; they
		 * still reach the mapped table because they run inside the advised inTable call.
		 */
		public <R> R inTable(String table, Function<UserDao, R> work) {
			DynamicTableContextHolder.setTableName("adv_user", table);
			return work.apply(this);
		}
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
			factory.setShowSQL(true);
			factory.setShowSelectSQL(true);
			return factory;
		}

		@Bean
		UserDao userDao() {
			return new UserDao();
		}
	}

	@Test
	void statementsReachTheContextTable() {
		// A separate JdbcTemplate sets up the tables and checks rows without going through the
		// advice.
		JdbcTemplate jdbc = new JdbcTemplate(TestDatabases.mariadb());
		jdbc.execute("create database if not exists test_read");
		for (String table : Arrays.asList("adv_user", "adv_user_2026", "adv_user_x", "test_read.adv_user")) {
			jdbc.execute("drop table if exists " + table);
			jdbc.execute("create table " + table + " (id bigint auto_increment primary key, name varchar(20), adv_user_tag varchar(20))");
		}
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(Config.class)) {
			ProxyFactory factory = new ProxyFactory(context.getBean(UserDao.class));
			// A subclass proxy can be cast to UserDao, which a JDK interface proxy could not be.
			factory.setProxyTargetClass(true);
			factory.addAdvice(new DynamicTableAdvice());
			UserDao dao = (UserDao) factory.getProxy();

			String seen = dao.inTable("adv_user_2026", d -> {
				AdvUser a = new AdvUser();
				a.setName("a");
				a.setTag("t");
				d.save(a);
				AdvUser b = new AdvUser();
				b.setName("b");
				d.save(b);
				a.setName("a2");
				d.update(a);
				b.setName("b2");
				d.updateProperties(b, "name");
				// The read gives name a2, tag t, count 2, exists true, 2 rows and b2 by criteria,
				// which join to a2t2true2b2.
				String read = d.getById(a.getId()).getName() + d.getById(a.getId()).getTag() + d.getCount() + d.queryExists(b.getId()) + d.queryAll().size()
						+ d.getByProperties(new EntityCriterion().eq("name", "b2")).getName();
				b.setName("b3");
				d.update(Arrays.asList(b));
				d.delete(Arrays.asList(a));
				return read;
			});
			assertEquals("a2t2true2b2", seen);
			assertEquals("b3", jdbc.queryForObject("select group_concat(name) from adv_user_2026", String.class));
			assertEquals(0, jdbc.queryForObject("select count(*) from adv_user", Integer.class));
			assertFalse(DynamicTableContextHolder.isStart());
			assertNull(DynamicTableContextHolder.getTableNames());

			// The thrown exception reaches the caller, and the holder is still cleared.
			assertThrows(IllegalStateException.class, () -> dao.inTable("adv_user_2026", d -> {
				throw new IllegalStateException();
			}));
			assertFalse(DynamicTableContextHolder.isStart());
			assertNull(DynamicTableContextHolder.getTableNames());

			// 实体语句用第一个设置的表名; 分页的count语句只改写一次表名
			assertEquals("c", dao.inTable("adv_user_2026", d -> {
				// A second mapping, for adv_log, does not replace the adv_user mapping, so c is
				// still read back.
				DynamicTableContextHolder.setTableName("adv_log", "adv_log_2026");
				AdvUser c = new AdvUser();
				c.setName("c");
				d.save(c);
				return d.getById(c.getId()).getName();
			}));
			jdbc.update("insert into test_read.adv_user (name) values ('r')");
			// The single row r lives in test_read.adv_user. A total of 1 shows the count query
			// went there and not to the empty adv_user.
			assertEquals(1L, (long) dao.inTable("test_read.adv_user", d -> d.querySimplePage(
					new SimpleSqlQuery(AdvUser.class, "select * from adv_user", "select count(*) from adv_user", new Object[0], 10, 1)).getTotal()));

			AdvUser x = new AdvUser();
			x.setName("x");
			// Outside inTable, the explicit table argument routes the insert and the update to
			// adv_user_x.
			dao.saveWithTable(x, "adv_user_x");
			x.setName("x2");
			dao.updateWithTable(x, "adv_user_x");
			// setDynamicTable on the entity routes updateProperties, which takes no table
			// argument, to adv_user_x.
			x.setDynamicTable("adv_user_x");
			x.setName("x3");
			dao.updateProperties(x, "name");
			assertEquals("x3", jdbc.queryForObject("select group_concat(name) from adv_user_x", String.class));
			assertEquals(0, jdbc.queryForObject("select count(*) from adv_user", Integer.class));
			// adv_user now also holds a row with x's id, yet delete(x) removes only the adv_user_x
			// copy, leaving counts 0 and 1.
			jdbc.update("insert into adv_user (id, name) values (?, 'main')", x.getId());
			dao.delete(x);
			assertEquals("0 1", jdbc.queryForObject("select concat((select count(*) from adv_user_x), ' ', (select count(*) from adv_user))", String.class));
		}
	}
}
