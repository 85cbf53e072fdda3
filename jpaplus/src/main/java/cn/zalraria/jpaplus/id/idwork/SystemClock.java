/*
 * Single source of the current time in milliseconds, read through System.currentTimeMillis.
 */
package cn.zalraria.jpaplus.id.idwork;

/**
 * 当前时间, 毫秒
 */
public final class SystemClock {

	private SystemClock() {
	}

	public static long now() {
		return System.currentTimeMillis();
	}
}
