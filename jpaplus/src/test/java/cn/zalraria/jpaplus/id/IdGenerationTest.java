/*
 * Saves entities through GenericDaoImpl DAOs, one entity class per GenerationType, and checks the
 * ids each strategy hands out, both in the returned values and in what reached MariaDB. Every test
 * builds its own Spring context through start, which wires a DataSource, an optional Dialect,
 * extra beans, an EntityFactoryImpl with allocation size 3 and all seven DAOs. ls_sequence is
 * created once when the schema lacks it. Before each test the id_table and id_table2 rows are
 * removed and every entity table is rebuilt, so sequences and auto-increment counters restart at
 * 1. BumpingTemplate and TestRemoteIdService go to start as extra beans, to disturb table
 * generation or to serve remote mode.
 */
package cn.zalraria.jpaplus.id;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.zalraria.jpaplus.EntityFactoryImpl;
import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.TestDatabases;
import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.dialect.PostgreDialect;
import cn.zalraria.jpaplus.exception.DbException;
import cn.zalraria.jpaplus.exception.IdentifierGenerationException;
import cn.zalraria.jpaplus.id.enhanced.TableGenerator;
import cn.zalraria.jpaplus.id.idwork.SnowFlakeIdWorker;
import cn.zalraria.jpaplus.impl.GenericDaoImpl;
import cn.zalraria.jpaplus.persistence.GeneratedValue;
import cn.zalraria.jpaplus.persistence.GenerationType;
import cn.zalraria.jpaplus.persistence.Id;
import cn.zalraria.jpaplus.persistence.Table;
import cn.zalraria.jpaplus.support.GenericEntity;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Each id strategy through save on DAOs wired as a caller wires them, against MariaDB (and PostgreSQL for the sequence table DDL).
 */
class IdGenerationTest {

	/**
	 * Each entity maps to its own table and names one strategy; Tab and Tab2 both use TABLE, so a
	 * test can show that each table gets its own ls_sequence row.
	 */
	@Data @Table(name = "id_auto") public static class Auto implements GenericEntity<Long> { @Id @GeneratedValue(strategy = GenerationType.AUTO) private Long id; }
	@Data @NoArgsConstructor @AllArgsConstructor @Table(name = "id_identity") public static class Ident implements GenericEntity<Long> { @Id @GeneratedValue(strategy = GenerationType.IDENTITY) private Long id; }
	@Data @Table(name = "id_uuid") public static class Uuid implements GenericEntity<String> { @Id @GeneratedValue(strategy = GenerationType.UUID) private String id; }
	@Data @NoArgsConstructor @AllArgsConstructor @Table(name = "id_assigned") public static class Assigned implements GenericEntity<Long> { @Id @GeneratedValue(strategy = GenerationType.ASSIGNED) private Long id; }
	@Data @Table(name = "id_table") public static class Tab implements GenericEntity<Long> { @Id @GeneratedValue(strategy = GenerationType.TABLE) private Long id; }
	@Data @Table(name = "id_table2") public static class Tab2 implements GenericEntity<Long> { @Id @GeneratedValue(strategy = GenerationType.TABLE) private Long id; }
	@Data @Table(name = "id_snow") public static class Snow implements GenericEntity<Long> { @Id @GeneratedValue(strategy = GenerationType.SNOW_FLAKE) private Long id; }

	/**
	 * Empty subclasses fix the entity and id types, so start can register each one as a bean by
	 * its class.
	 */
	public static class AutoDao extends GenericDaoImpl<Auto, Long> { }
	public static class IdentDao extends GenericDaoImpl<Ident, Long> { }
	public static class UuidDao extends GenericDaoImpl<Uuid, String> { }
	public static class AssignedDao extends GenericDaoImpl<Assigned, Long> { }
	public static class TabDao extends GenericDaoImpl<Tab, Long> { }
	public static class Tab2Dao extends GenericDaoImpl<Tab2, Long> { }
	public static class SnowDao extends GenericDaoImpl<Snow, Long> { }

	static final DataSource MARIADB = TestDatabases.mariadb();

	/**
	 * Runs the setup SQL and reads results straight from MariaDB, outside any DAO or context.
	 */
	static final JdbcTemplate maria = new JdbcTemplate(MARIADB);

	/**
	 * ls_sequence is the database's shared sequence table: the tests create it only when absent, touch only their own
	 * rows, and drop it only when they created it.
	 */
	static boolean createdSequenceTable;

	/**
	 * A caller's context: the DataSource, an optional Dialect, extra beans, the EntityFactoryImpl (allocation size 3) and the DAOs.
	 */
	@SuppressWarnings("unchecked")
	static AnnotationConfigApplicationContext start(DataSource ds, Dialect dialect, Consumer<EntityFactoryImpl> setup, Object... beans) {
		AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext();
		ctx.registerBean(DataSource.class, () -> ds);
		if (dialect != null) {
			ctx.registerBean(Dialect.class, () -> dialect);
		}
		// Each extra bean is registered under its runtime class, so a BumpingTemplate or
		// TestRemoteIdService is found by any type it extends or implements.
		for (Object bean : beans) {
			ctx.registerBean((Class<Object>) bean.getClass(), () -> bean);
		}
		// setup runs after the defaults, so a test can override the allocation size or set the
		// worker, data center or generator type; the transaction manager is built on the same ds
		// the context exposes.
		ctx.registerBean(EntityFactoryImpl.class, () -> {
			EntityFactoryImpl factory = new EntityFactoryImpl();
			factory.setTransactionManager(new DataSourceTransactionManager(ds));
			factory.setDefaultAllocationSize(3);
			setup.accept(factory);
			return factory;
		});
		for (Class<?> dao : asList(AutoDao.class, IdentDao.class, UuidDao.class, AssignedDao.class, TabDao.class, Tab2Dao.class, SnowDao.class)) {
			ctx.registerBean(dao);
		}
		ctx.refresh();
		return ctx;
	}

	static AnnotationConfigApplicationContext start(Consumer<EntityFactoryImpl> setup, Object... beans) {
		return start(MARIADB, null, setup, beans);
	}

	/**
	 * Returns a table's ids in ascending order, so the assertions do not depend on insert order.
	 */
	static List<Long> ids(JdbcTemplate jdbc, String table) {
		return jdbc.queryForList("select id from " + table + " order by id", Long.class);
	}

	/**
	 * Renders each test sequence row as name=next_val vversion, e.g. id_table=7 v3, sorted by
	 * name. Rows of other sequences in the shared table are left out, and an empty list means
	 * neither row exists.
	 */
	List<String> sequences() {
		return maria.queryForList("select concat(sequence_name, '=', next_val, ' v', version) from ls_sequence where sequence_name in (?, ?) order by sequence_name",
				String.class, "id_table", "id_table2");
	}

	@BeforeAll
	static void sequenceTable() {
		// Looks only in the current schema through database(), so a table of the same name
		// elsewhere on the server does not count.
		createdSequenceTable = maria.queryForObject("select count(*) from information_schema.tables where table_schema = database() and table_name = ?",
				Integer.class, "ls_sequence") == 0;
		if (createdSequenceTable) {
			new ResourceDatabasePopulator(new ClassPathResource("sql/ls_sequence_mariadb.sql")).execute(MARIADB);
		}
	}

	@AfterAll
	static void leaveSequenceTable() {
		// A table that was there before the tests is kept, and only the two rows these tests write
		// are removed.
		if (createdSequenceTable) {
			maria.execute("drop table ls_sequence");
		} else {
			maria.update("delete from ls_sequence where sequence_name in (?, ?)", "id_table", "id_table2");
		}
	}

	@BeforeEach
	void tables() {
		// Removing the two sequence rows makes TABLE generation start again at 1 in every test.
		maria.update("delete from ls_sequence where sequence_name in (?, ?)", "id_table", "id_table2");
		for (String table : asList("id_auto", "id_identity", "id_uuid", "id_assigned", "id_table", "id_table2", "id_snow")) {
			maria.execute("drop table if exists " + table);
		}
		// id_auto and id_identity take their keys from auto_increment and id_uuid holds the
		// 36-character text form. The other tables have plain bigint keys, so their ids must come
		// from the generator or the caller.
		maria.execute("create table id_auto (id bigint auto_increment primary key)");
		maria.execute("create table id_identity (id bigint auto_increment primary key)");
		maria.execute("create table id_uuid (id varchar(36) primary key)");
		for (String table : asList("id_assigned", "id_table", "id_table2", "id_snow")) {
			maria.execute("create table " + table + " (id bigint primary key)");
		}
	}

	@Test
	void autoTakesDatabaseKeys() {
		try (AnnotationConfigApplicationContext ctx = start(f -> { })) {
			AutoDao dao = ctx.getBean(AutoDao.class);
			// Saving one entity returns a single id; saving a list returns the ids in list order,
			// here continuing the counter at 2 and 3.
			assertEquals(1L, dao.save(new Auto()));
			assertEquals(asList(2L, 3L), dao.save(asList(new Auto(), new Auto())));
			assertEquals(asList(1L, 2L, 3L), ids(maria, "id_auto"));
		}
	}

	@Test
	void identityKeepsAGivenIdAndTakesDatabaseKeysOtherwise() {
		try (AnnotationConfigApplicationContext ctx = start(f -> { })) {
			IdentDao dao = ctx.getBean(IdentDao.class);
			assertEquals(1L, dao.save(new Ident()));
			// The explicit id 10 is inserted as given and MariaDB's auto_increment then moves past
			// it, so the next entity without an id gets 11, not 2.
			assertEquals(asList(10L, 11L), dao.save(asList(new Ident(10L), new Ident())));
			assertEquals(asList(1L, 10L, 11L), ids(maria, "id_identity"));
		}
	}

	@Test
	void uuidGivesEachEntityANewUuid() {
		try (AnnotationConfigApplicationContext ctx = start(f -> { })) {
			UuidDao dao = ctx.getBean(UuidDao.class);
			Set<String> ids = new HashSet<String>(dao.save(asList(new Uuid(), new Uuid())));
			ids.add(dao.save(new Uuid()));
			assertEquals(ids, new HashSet<String>(maria.queryForList("select id from id_uuid", String.class)));
			assertEquals(3, ids.size());
			// There are three distinct values, each in the lowercase 8-4-4-4-12 hex layout, and
			// the table holds exactly those three.
			assertTrue(ids.stream().allMatch(id -> id.matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}")));
		}
	}

	@Test
	void assignedNeedsTheCallersId() {
		try (AnnotationConfigApplicationContext ctx = start(f -> { })) {
			AssignedDao dao = ctx.getBean(AssignedDao.class);
			assertEquals(7L, dao.save(new Assigned(7L)));
			assertEquals(asList(8L, 9L), dao.save(asList(new Assigned(8L), new Assigned(9L))));
			// A null id is rejected with IdentifierGenerationException; in the batch case the
			// valid entity 10 is not stored either, as the final id list shows.
			assertThrows(IdentifierGenerationException.class, () -> dao.save(new Assigned()));
			assertThrows(IdentifierGenerationException.class, () -> dao.save(asList(new Assigned(10L), new Assigned())));
			assertEquals(asList(7L, 8L, 9L), ids(maria, "id_assigned"));
		}
	}

	@Test
	void tableKeepsARowPerEntityAndContinuesAcrossBlocksAndFactories() {
		try (AnnotationConfigApplicationContext ctx = start(f -> { })) {
			TabDao dao = ctx.getBean(TabDao.class);
			// Traced with allocation size 3: the first save takes block 1..3, and the batch uses 2
			// and 3 and then a second block 4..6, leaving next_val 7 at version 3. Tab2 has its
			// own row: one block 1..3, next_val 4, version 2.
			assertEquals(1L, dao.save(new Tab()));
			assertEquals(asList(2L, 3L, 4L, 5L), dao.save(asList(new Tab(), new Tab(), new Tab(), new Tab())));
			assertEquals(1L, ctx.getBean(Tab2Dao.class).save(new Tab2()));
			assertEquals(asList("id_table=7 v3", "id_table2=4 v2"), sequences());
			// The second context has its own factory with no block in memory, so it reserves 7..9
			// from the row and moves the row to next_val 10, version 4.
			try (AnnotationConfigApplicationContext second = start(f -> { })) {
				assertEquals(7L, second.getBean(TabDao.class).save(new Tab()));
			}
			// The first factory still holds 6 from its block 4..6, so across factories ids do not
			// follow save order, but none repeats.
			assertEquals(6L, dao.save(new Tab()));
			assertEquals(asList(1L, 2L, 3L, 4L, 5L, 6L, 7L), ids(maria, "id_table"));
			assertEquals(asList("id_table=10 v4", "id_table2=4 v2"), sequences());
		}
	}

	/**
	 * Before each of the next {@code bumps} sequence updates, moves id_table's version on the generator's own connection.
	 */
	static class BumpingTemplate extends JdbcTemplate {
		/**
		 * Number of sequence updates still to disturb. bumps-- > 0 checks and then decrements, so
		 * a value of 3 disturbs exactly the next three; later matching updates only push it below
		 * zero.
		 */
		int bumps;

		BumpingTemplate() {
			super(MARIADB);
		}

		@Override
		public <T> T execute(ConnectionCallback<T> action) {
			// Gives the callback a JDK proxy of the real connection that passes every call on to
			// con. Before an update of ls_sequence is prepared, the proxy raises id_table's
			// version on that same connection, so the version the generator read no longer
			// matches.
			return super.execute((Connection con) -> action.doInConnection((Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { Connection.class }, (proxy, method, args) -> {
						if (method.getName().equals("prepareStatement") && ((String) args[0]).startsWith("update ls_sequence") && bumps-- > 0) {
							PreparedStatement bump = con.prepareStatement("update ls_sequence set version = version + 1 where sequence_name = ?");
							bump.setString(1, "id_table");
							bump.executeUpdate();
						}
						return method.invoke(con, args);
					})));
		}
	}

	@Test
	void tableRetriesWhenTheVersionMovedAndGivesUpAfterThreeTries() {
		BumpingTemplate template = new BumpingTemplate();
		try (AnnotationConfigApplicationContext ctx = start(f -> { }, template)) {
			TabDao dao = ctx.getBean(TabDao.class);
			template.bumps = 3;
			// Three disturbed updates use up every try and end in DbException, and no id_table row
			// is left behind.
			assertThrows(DbException.class, () -> dao.save(new Tab()));
			assertEquals(Collections.emptyList(), sequences());
			template.bumps = 1;
			// One disturbed update costs one retry. The block taken is still 1..3, and the row
			// ends at version 3, one above the undisturbed case (id_table2=4 v2 in the table
			// test).
			assertEquals(1L, dao.save(new Tab()));
			assertEquals(asList("id_table=4 v3"), sequences());
		}
	}

	/**
	 * The DDL is run under a table name of the tests' own (target_table), so no database's ls_sequence is touched.
	 */
	@Test
	void sqlCreateStringsGiveATableTheGeneratorUses() {
		// The default Dialect runs against MariaDB and PostgreDialect against PostgreSQL; each
		// pass drops, creates, uses and finally drops id_sequence.
		for (Dialect dialect : asList(new Dialect(), new PostgreDialect())) {
			DataSource ds = dialect instanceof PostgreDialect ? TestDatabases.postgres() : MARIADB;
			JdbcTemplate jdbc = new JdbcTemplate(ds);
			try (AnnotationConfigApplicationContext ctx = start(ds, dialect, f -> { })) {
				EntityFactoryImpl factory = ctx.getBean(EntityFactoryImpl.class);
				// target_table points the generator at id_sequence instead of ls_sequence; the row
				// it writes is also named id_sequence, as the later query shows.
				Map<String, Object> config = new HashMap<String, Object>();
				config.put("idClass", Long.class);
				config.put("target_table", "id_sequence");
				TableGenerator generator = new TableGenerator();
				generator.configure(factory, config, dialect);
				// The drop statements run first, so a table left over from an earlier run does not
				// break the create.
				for (String sql : generator.sqlDropStrings(dialect)) {
					jdbc.execute(sql);
				}
				for (String sql : generator.sqlCreateStrings(dialect)) {
					jdbc.execute(sql);
				}
				EntityOperation<?, ?> operation = factory.getEntityOperation(Tab.class.getName());
				// Both ids come from one block of three, which leaves next_val at 4.
				assertEquals(asList(1L, 2L), asList(generator.generate(operation, new Tab()), generator.generate(operation, new Tab())));
				assertEquals(4L, jdbc.queryForObject("select next_val from id_sequence where sequence_name = ?", Long.class, "id_sequence"));
				jdbc.execute("drop table id_sequence");
			}
		}
	}

	@Test
	void snowFlakeIdsCarryTheConfiguredWorkerAndDataCenter() {
		Long first;
		try (AnnotationConfigApplicationContext ctx = start(f -> { })) {
			first = ctx.getBean(SnowDao.class).save(new Snow());
		}
		try (AnnotationConfigApplicationContext ctx = start(f -> { f.setWorkerId(3L); f.setDatacenterId(5L); })) {
			List<Long> ids = ctx.getBean(SnowDao.class).save(asList(new Snow(), new Snow()));
			assertTrue(first < ids.get(0) && ids.get(0) < ids.get(1));
			for (long id : ids) {
				// Bits 12..16 carry the worker id and bits 17..21 the data center id, each five
				// bits wide; e.g. (id >> 12) & 31 must be 3.
				assertEquals(3, (id >> 12) & 31);
				assertEquals(5, (id >> 17) & 31);
			}
			assertEquals(asList(first, ids.get(0), ids.get(1)), ids(maria, "id_snow"));
		} finally {
			// The static reset runs even when an assertion fails, so SnowFlakeIdWorker does not
			// keep worker 3 and data center 5 for later tests.
			SnowFlakeIdWorker.initSequence(0, 0);
		}
	}

	@Test
	void remoteModeAsksTheCallersServiceAndSurfacesItsFailures() {
		TestRemoteIdService service = new TestRemoteIdService();
		// In remote mode TABLE ids come from the getSegment methods and SNOW_FLAKE ids from the
		// getSnowflake methods, keyed by table name. Each save call makes one request, batches
		// included, and the service's single counter runs 1000..1005 across both kinds.
		try (AnnotationConfigApplicationContext ctx = start(f -> f.setIdGeneratorType("remote"), service)) {
			TabDao tables = ctx.getBean(TabDao.class);
			SnowDao snows = ctx.getBean(SnowDao.class);
			assertEquals(1000L, tables.save(new Tab()));
			assertEquals(asList(1001L, 1002L), tables.save(asList(new Tab(), new Tab())));
			assertEquals(1003L, snows.save(new Snow()));
			assertEquals(asList(1004L, 1005L), snows.save(asList(new Snow(), new Snow())));
			assertEquals(asList("segment id_table", "segment id_table", "snowflake id_snow", "snowflake id_snow"), service.asked);
			assertEquals(asList(1000L, 1001L, 1002L), ids(maria, "id_table"));
			assertEquals(asList(1003L, 1004L, 1005L), ids(maria, "id_snow"));
			// Remote mode leaves ls_sequence untouched.
			assertEquals(Collections.emptyList(), sequences());
			service.failing = true;
			// An EXCEPTION status becomes IdentifierGenerationException for single and batch saves
			// of both strategies.
			assertThrows(IdentifierGenerationException.class, () -> tables.save(new Tab()));
			assertThrows(IdentifierGenerationException.class, () -> tables.save(asList(new Tab())));
			assertThrows(IdentifierGenerationException.class, () -> snows.save(new Snow()));
			assertThrows(IdentifierGenerationException.class, () -> snows.save(asList(new Snow())));
		}
		// With no RemoteIdService bean, saves in remote mode fail the same way.
		try (AnnotationConfigApplicationContext ctx = start(f -> f.setIdGeneratorType("remote"))) {
			assertThrows(IdentifierGenerationException.class, () -> ctx.getBean(TabDao.class).save(new Tab()));
			assertThrows(IdentifierGenerationException.class, () -> ctx.getBean(SnowDao.class).save(asList(new Snow())));
		}
	}
}
