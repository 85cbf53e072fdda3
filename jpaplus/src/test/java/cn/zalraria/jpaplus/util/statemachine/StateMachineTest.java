/*
 * Runs brace templates through StateMachine without a database and checks the SQL text produced.
 * For analyseSQLParameter it also checks the positional parameters. Each brace form is covered
 * once, plus a missing key that removes its clause.
 */
package cn.zalraria.jpaplus.util.statemachine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.zalraria.jpaplus.SQLOperation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * 大括号模板: 每种写法各一次, 不连数据库.
 */
class StateMachineTest {

	/**
	 * Pairs alternating arguments into entries. An odd count overruns the array on the last key,
	 * and a non-String key fails the cast.
	 */
	private static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	/**
	 * {? ...} 变成 ? 和一个参数, {@ ...} 把集合展开成 (?,?,?), 参数按占位符顺序.
	 */
	@Test
	void questionMarkAndInBraces() {
		SQLOperation op = StateMachine.analyseSQLParameter("select * from t where 1=1{? and name = $name$}{@ and id in $ids$} order by id",
				map("name", "a", "ids", Arrays.asList(1, 2, 3)));
		assertEquals("select * from t where 1=1 and name = ? and id in (?,?,?) order by id", op.getSql());
		// Parameters follow placeholder order: name's "a" first, then the three expanded ids.
		assertArrayEquals(new Object[] { "a", 1, 2, 3 }, op.getParams());
	}

	/**
	 * {: ...} 留下命名参数 :name, 交给 queryNamed 绑定.
	 */
	@Test
	void colonBrace() {
		assertEquals("select * from t where 1=1 and name = :name",
				StateMachine.analyse("select * from t where 1=1{: and name = $name$}", map("name", "a")));
	}

	/**
	 * {$key$} 直接拼接值; {!default||$key$} 没有值时用默认值.
	 */
	@Test
	void blankBraceAndNoReplaceDefault() {
		String sql = "select * from t{$where$} order by {!id||$sort$}";
		assertEquals("select * from t where age > 1 order by id", StateMachine.analyse(sql, map("where", " where age > 1")));
		// The first case has no sort, so the default id is used. Given sort, the default is
		// dropped, and the expected text has two spaces before name desc.
		assertEquals("select * from t order by  name desc", StateMachine.analyse(sql, map("sort", "name desc")));
	}

	/**
	 * A missing key drops its whole clause and adds no parameter.
	 */
	@Test
	void missingKeyDropsClause() {
		// Only age is in the map, so the name clause vanishes and the parameters hold just 3.
		SQLOperation op = StateMachine.analyseSQLParameter("select * from t where 1=1{? and name = $name$}{? and age = $age$}", map("age", 3));
		assertEquals("select * from t where 1=1 and age = ?", op.getSql());
		assertArrayEquals(new Object[] { 3 }, op.getParams());
	}
}
