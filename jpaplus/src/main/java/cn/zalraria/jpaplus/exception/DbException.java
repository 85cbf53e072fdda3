/*
 * Unchecked exception that the DAO wraps failures in and that the mapping and id errors extend.
 */
package cn.zalraria.jpaplus.exception;

/**
 * 数据访问中的运行时异常
 */
public class DbException extends RuntimeException {

	public DbException(String msg) {
		super(msg);
	}

	public DbException(Throwable throwable) {
		super(throwable);
	}

	public DbException(String msg, Throwable throwable) {
		super(msg, throwable);
	}
}
