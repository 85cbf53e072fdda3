/*
 * Builds a Spring context by hand for dialect tests. Subclasses call start from @BeforeAll, and
 * stop drops the table and closes the context. The fields are static and shared by every subclass,
 * so each start replaces them.
 */
package cn.zalraria.jpaplus.dialect;

import java.util.function.Supplier;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import cn.zalraria.jpaplus.EntityFactoryImpl;
import cn.zalraria.jpaplus.GenericJdbcDao;
import cn.zalraria.jpaplus.impl.GenericJdbcDaoImpl;

/**
 * A GenericJdbcDaoImpl bean over a dialect, with table dialect_item (ids 1..25).
 */
abstract class DialectDbTestSupport {

	static AnnotationConfigApplicationContext ctx;
	static GenericJdbcDao dao;
	static Dialect dialect;

	/** beans: e.g. a Dialect; with none, EntityFactoryImpl falls back to the base Dialect. */
	static void start(Supplier<DataSource> dataSource, Class<?>... beans) {
		ctx = new AnnotationConfigApplicationContext();
		// Beans are only registered until refresh creates them, which is why dao and dialect are
		// read only after it.
		ctx.registerBean(DataSource.class, dataSource);
		ctx.registerBean(EntityFactoryImpl.class);
		for (Class<?> bean : beans) {
			ctx.registerBean(bean);
		}
		ctx.registerBean(GenericJdbcDaoImpl.class);
		ctx.refresh();
		dao = ctx.getBean("genericJdbcDaoImpl", GenericJdbcDao.class);
		dialect = ctx.getBean(EntityFactoryImpl.class).getDialect();
		// Dropping first, with the dialect's own statement, keeps a table left from an earlier run
		// from blocking the create.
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
}
