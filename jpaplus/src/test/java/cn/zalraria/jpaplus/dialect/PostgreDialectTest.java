/*
 * Runs PostgreDialect on PostgreSQL through the shared support, registering the dialect and
 * ItemDao as extra beans. queryLimitPageAndMarker drives the plain GenericJdbcDao, and
 * daoPagesAndKeyset pages Item entities mapped onto dialect_item. sqlText checks generated text
 * only. No test here changes the 25 rows that start inserts.
 */
package cn.zalraria.jpaplus.dialect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cn.zalraria.jpaplus.TestDatabases;
import cn.zalraria.jpaplus.impl.GenericDaoImpl;
import cn.zalraria.jpaplus.persistence.Entity;
import cn.zalraria.jpaplus.persistence.GeneratedValue;
import cn.zalraria.jpaplus.persistence.GenerationType;
import cn.zalraria.jpaplus.persistence.Id;
import cn.zalraria.jpaplus.persistence.Table;
import cn.zalraria.jpaplus.support.CriteriaQuery;
import cn.zalraria.jpaplus.support.EntityCriterion;
import cn.zalraria.jpaplus.support.GenericEntity;
import cn.zalraria.jpaplus.support.PageSupport;
import cn.zalraria.jpaplus.support.SimpleSqlQuery;
import lombok.Data;

/**
 * PostgreDialect against PostgreSQL: " limit n offset m".
 */
class PostgreDialectTest extends DialectDbTestSupport {

	@BeforeAll
	static void setUp() {
		start(TestDatabases::postgres, PostgreDialect.class, ItemDao.class);
	}

	@Data
	@Entity
	@Table(name = "dialect_item")
	public static class Item implements GenericEntity<Long> {
		/**
		 * ASSIGNED means the id is whatever the caller sets; here it comes from the rows start
		 * inserts.
		 */
		@Id
		@GeneratedValue(strategy = GenerationType.ASSIGNED)
		private Long id;
		private String name;
	}

	public static class ItemDao extends GenericDaoImpl<Item, Long> {
	}

	/**
	 * queryLimit, querySimplePage and the [table,id,where] marker through the GenericJdbcDaoImpl bean.
	 */
	@Test
	void queryLimitPageAndMarker() {
		String sql = "select id from dialect_item where id > ? order by id";
		// id > 10 leaves 11 to 25, and offset 5, count 3 gives 16, 17, 18.
		assertEquals(Arrays.asList(16L, 17L, 18L), dao.queryLimit(sql, Long.class, 5L, 3, 10L));
		// A null offset starts from the first row, giving 11, 12.
		assertEquals(Arrays.asList(11L, 12L), dao.queryLimit(sql, Long.class, null, 2, 10L));

		// One parameter array serves both the row and the count statement. Page 2 of size 4 over
		// ids 11 to 25 is rows five to eight.
		PageSupport<Long> page = dao.querySimplePage(new SimpleSqlQuery(Long.class, sql, "select count(*) from dialect_item where id > ?", new Object[] { 10L }, 4, 2));
		assertEquals(15, page.getTotal());
		assertEquals(Arrays.asList(15L, 16L, 17L, 18L), page.getResultList());

		String marker = "select id from [dialect_item, id, WHERE id > ? ORDER BY id] o order by id";
		// The marker form gives the same ids as on MariaDB: ids over 5, offset 2, count 3.
		assertEquals(Arrays.asList(8L, 9L, 10L), dao.queryLimit(marker, Long.class, 2L, 3, 5L));
	}

	@Test
	void daoPagesAndKeyset() {
		ItemDao itemDao = ctx.getBean(ItemDao.class);
		// 25 rows at 10 per page make pages of 10, 10 and 5 rows, starting at n1, n11 and n21.
		for (int p = 1; p <= 3; p++) {
			PageSupport<Item> page = itemDao.queryPage(new CriteriaQuery(Item.class, 10, p).addAscOrder("id"));
			assertEquals(25, page.getTotal());
			assertEquals(p < 3 ? 10 : 5, page.getResultList().size());
			assertEquals("n" + (10 * p - 9), page.getResultList().get(0).getName());
		}
		// This criterion has no entity class and is applied through ItemDao. id > 20 leaves 21 to
		// 25, and offset 2, count 2 gives 23, 24.
		EntityCriterion criterion = new EntityCriterion().gt("id", 20L).addAscOrder("id");
		assertEquals(Arrays.asList(23L, 24L), itemDao.queryByProperties(criterion, 2L, 2).stream().map(Item::getId).collect(Collectors.toList()));
	}

	@Test
	void sqlText() {
		StringBuilder sb = new StringBuilder();
		dialect.getLimitString(sb, "SELECT * FROM [SLS_ORDER, ORDER_ID, WHERE X=1] o", 20L, 10);
		assertEquals("SELECT * FROM (SELECT b.* FROM (SELECT ORDER_ID FROM SLS_ORDER WHERE X=1 limit 10 offset 20) a LEFT JOIN SLS_ORDER b ON a.ORDER_ID = b.ORDER_ID) o", sb.toString());
		assertEquals(" limit 10 offset 20", dialect.getQBCLimitString(20, 10));
		sb.setLength(0);
		dialect.getLimitString(sb, 20, 10);
		dialect.getLimitString(sb, 5);
		assertEquals(" limit 10 offset 20 limit 5", sb.toString());
		assertEquals("drop table if exists T cascade", dialect.getDropTableString("T"));
	}
}
