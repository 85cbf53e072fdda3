/*
 * Maps a requested Java type, plus the SQL dialect, to an extractor that reads one ResultSet
 * column as that type. Callers get the shared factory through getInstance, then call
 * getResultSetExtractor for each type. The factory keeps no state besides its own instance. The
 * dialect is consulted only for Timestamp, where OracleDialect selects a separate extractor. Types
 * are tested in a fixed chain of equals checks, so the first match wins.
 */
package cn.zalraria.jpaplus.extractor.factory;

import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.dialect.OracleDialect;
import cn.zalraria.jpaplus.extractor.BigDecimalResultSetExtractor;
import cn.zalraria.jpaplus.extractor.BooleanResultSetExtractor;
import cn.zalraria.jpaplus.extractor.DateResultSetExtractor;
import cn.zalraria.jpaplus.extractor.DoubleResultSetExtractor;
import cn.zalraria.jpaplus.extractor.FloatResultSetExtractor;
import cn.zalraria.jpaplus.extractor.IntegerResultSetExtractor;
import cn.zalraria.jpaplus.extractor.LongResultSetExtractor;
import cn.zalraria.jpaplus.extractor.ObjectResultSetExtractor;
import cn.zalraria.jpaplus.extractor.OracleTimeStampResultSetExtractor;
import cn.zalraria.jpaplus.extractor.ResultSetExtractor;
import cn.zalraria.jpaplus.extractor.ShortResultSetExtractor;
import cn.zalraria.jpaplus.extractor.StringResultSetExtractor;
import cn.zalraria.jpaplus.extractor.TimeResultSetExtractor;
import cn.zalraria.jpaplus.extractor.TimeStampResultSetExtractor;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

/**
 * resultSetExtractor的工厂类用
 *
 */
public class ResultSetExtractorFactory {

	// 定义对象锁
	private static Object objLock = new Object();

	/**
	 * Created on the first getInstance call and returned to every later caller; objLock guards its
	 * creation.
	 */
	private static ResultSetExtractorFactory _instance = null;

	/**
	 * Private so instances come only from getInstance.
	 */
	private ResultSetExtractorFactory() {}

	/**
	 * Lazy singleton; the check inside the lock stops a second instance when two threads race past
	 * the first check.
	 */
	public static ResultSetExtractorFactory getInstance() {
		if (_instance == null) {
			synchronized (objLock) {
				if (_instance == null) {
					_instance = new ResultSetExtractorFactory();
				}
			}
		}
		return _instance;
	}

	/**
	 * clazz must be non-null. Matching is by exact class, not subtype, so subclasses and unlisted
	 * types fall through to ObjectResultSetExtractor. A primitive and its wrapper share one
	 * extractor, and every call returns a new instance.
	 */
	public ResultSetExtractor getResultSetExtractor(Dialect dialect, Class<?> clazz) {
		
		// Example: Integer.class fails the String and Long checks and gets an
		// IntegerResultSetExtractor, while java.util.Date and java.sql.Date both get a
		// DateResultSetExtractor.
		if (clazz.equals(String.class)) {
			return new StringResultSetExtractor();
		} else if (clazz.equals(Long.class) || clazz.equals(long.class)) {
			return new LongResultSetExtractor();
		} else if (clazz.equals(Integer.class) || clazz.equals(int.class)) {
			return new IntegerResultSetExtractor();
		} else if (clazz.equals(Date.class) || clazz.equals(java.sql.Date.class)) {
			return new DateResultSetExtractor();
		} else if (clazz.equals(Timestamp.class)) {
			// A null dialect makes instanceof false, so it gets the generic Timestamp extractor.
			if (dialect instanceof OracleDialect) {
				return new OracleTimeStampResultSetExtractor();
			} else {
				return new TimeStampResultSetExtractor();
			}
		} else if (clazz.equals(Float.class) || clazz.equals(float.class)) {
			return new FloatResultSetExtractor();
		} else if (clazz.equals(BigDecimal.class)) {
			return new BigDecimalResultSetExtractor();
		} else if (clazz.equals(Short.class) || clazz.equals(short.class)) {
			return new ShortResultSetExtractor();
		} else if (clazz.equals(Double.class) || clazz.equals(double.class)) {
			return new DoubleResultSetExtractor();
		} else if (clazz.equals(Time.class)) {
			return new TimeResultSetExtractor();
		} else if (clazz.equals(Boolean.class) || clazz.equals(boolean.class)) {
			return new BooleanResultSetExtractor();
		} else if (clazz.equals(byte[].class)) {
			// Byte arrays have no named extractor class; this lambda reads the column's raw bytes,
			// which requires ResultSetExtractor to have a single abstract method.
			return (rs, i) -> rs.getBytes(i);
		}
		// Fallback for any type not matched above, such as Character or a user class.
		return new ObjectResultSetExtractor();
	}
}
