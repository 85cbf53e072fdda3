/*
 * Exercises the ex overloads: message with cause and arguments, arguments only, cause only, and an
 * exception passed as an ordinary argument.
 */
package cn.zalraria.jpaplus.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import cn.zalraria.jpaplus.exception.DbException;

import org.junit.jupiter.api.Test;

/**
 * ExceptionUtils builds DbExceptions with {} placeholders filled in order and the cause kept.
 */
public class ExceptionUtilsTest {

	@Test
	public void buildsDbExceptions() {
		IllegalStateException cause = new IllegalStateException("boom");

		// Placeholders fill left to right: the first {} gets user, the second gets age.
		DbException withCause = ExceptionUtils.ex("table {} has no column {}", cause, "user", "age");
		assertEquals("table user has no column age", withCause.getMessage());
		assertSame(cause, withCause.getCause());

		assertEquals("id 7 not found", ExceptionUtils.ex("id {} not found", 7).getMessage());
		assertSame(cause, ExceptionUtils.ex(cause).getCause());
		// Here the exception fills the second {} with its toString text, as the expected
		// concatenation shows.
		assertEquals("user bob failed: " + cause, ExceptionUtils.ex("user {} failed: {}", "bob", cause).getMessage());
	}
}
