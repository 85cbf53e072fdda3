package cn.zalraria.jpaplus.dialect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.function.Supplier;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import cn.zalraria.jpaplus.EntityFactoryImpl;
import cn.zalraria.jpaplus.GenericJdbcDao;
import cn.zalraria.jpaplus.impl.GenericJdbcDaoImpl;
import cn.zalraria.jpaplus.support.PageSupport;
import cn.zalraria.jpaplus.support.SimpleSqlQuery;

/**
 * queryLimit, querySimplePage and the [table,id,where] marker through a GenericJdbcDaoImpl bean, on table dialect_item (ids 1..25).
 */
abstract class DialectDbTestSupport {

	static AnnotationConfigApplicationContext ctx;
	static GenericJdbcDao dao;
	static Dialect dialect;

	/** beans: e.g. a Dialect; with none, EntityFactoryImpl falls back to the base Dialect. */
	static void start(Supplier<DataSource> dataSource, Class<?>... beans) {
		ctx = new AnnotationConfigApplicationContext();
		ctx.registerBean(DataSource.class, dataSource);
		ctx.registerBean(EntityFactoryImpl.class);
		for (Class<?> bean : beans) {
			ctx.registerBean(bean);
		}
		ctx.registerBean(GenericJdbcDaoImpl.class);
		ctx.refresh();
		dao = ctx.getBean("genericJdbcDaoImpl", GenericJdbcDao.class);
		dialect = ctx.getBean(EntityFactoryImpl.class).getDialect();
		dao.update(dialect.getDropTableString("dialect_item"));
		dao.update("create table dialect_item (id bigint primary key, name varchar(20))");
		for (long i = 1; i <= 25; i++) {
			dao.update("insert into dialect_item (id, name) values (?, ?)", i, "n" + i);
		}
	}

	@AfterAll
	static void stop() {
		dao.update(dialect.getDropTableString("dialect_item"));
		ctx.close();
	}

	@Test
	void queryLimitPageAndMarker() {
		String sql = "select id from dialect_item where id > ? order by id";
		assertEquals(Arrays.asList(16L, 17L, 18L), dao.queryLimit(sql, Long.class, 5L, 3, 10L));
		assertEquals(Arrays.asList(11L, 12L), dao.queryLimit(sql, Long.class, null, 2, 10L));

		PageSupport<Long> page = dao.querySimplePage(new SimpleSqlQuery(Long.class, sql, "select count(*) from dialect_item where id > ?", new Object[] { 10L }, 4, 2));
		assertEquals(15, page.getTotal());
		assertEquals(Arrays.asList(15L, 16L, 17L, 18L), page.getResultList());

		String marker = "select id from [dialect_item, id, WHERE id > ? ORDER BY id] o order by id";
		assertEquals(Arrays.asList(8L, 9L, 10L), dao.queryLimit(marker, Long.class, 2L, 3, 5L));
	}
}
