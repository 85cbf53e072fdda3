/*
 * Keeps SQL text by id in one eagerly built singleton; an absent resource leaves it empty, so
 * every lookup throws. getCode throws on an unknown id, and the Map overloads pass the text to
 * StateMachine for expansion.
 */
package cn.zalraria.jpaplus.sql;

import cn.zalraria.jpaplus.SQLOperation;
import cn.zalraria.jpaplus.exception.DbException;
import cn.zalraria.jpaplus.util.statemachine.StateMachine;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

/**
 * 按id保存的SQL, 从classpath中的 {@value #RESOURCE} 读取一次(格式: id = SQL, UTF-8).
 * <p>
 * SQL中的大括号模板由 StateMachine 按参数展开.
 */
public class ConfigCode {

	public static final String RESOURCE = "configcode.properties";

	private static final ConfigCode instance = new ConfigCode();

	private final Properties codes = new Properties();

	private ConfigCode() {
		InputStream in = ConfigCode.class.getClassLoader().getResourceAsStream(RESOURCE);
		if (in == null) {
			return;
		}
		// Properties.load(Reader) decodes as UTF-8, where the InputStream overload assumes
		// ISO-8859-1; closing the reader also closes the stream.
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			codes.load(reader);
		} catch (Exception e) {
			// Thrown while the static instance is being built, so it surfaces as
			// ExceptionInInitializerError and later uses of the class fail.
			throw new DbException("Can not load " + RESOURCE, e);
		}
	}

	public static ConfigCode getInstance() {
		return instance;
	}

	/**
	 * 没有这个id时抛出DbException
	 */
	public String getCode(String id) {
		String sql = codes.getProperty(id);
		if (sql == null) {
			throw new DbException("Can not find SQL by id '" + id + "' in " + RESOURCE);
		}
		return sql;
	}

	/**
	 * 按参数展开模板后的SQL
	 */
	public String getCode(String id, Map<String, Object> parameterMap) {
		return StateMachine.analyse(getCode(id), parameterMap);
	}

	/**
	 * 按参数展开模板后的SQL, 以及按占位符顺序排列的参数
	 */
	public SQLOperation getCodeParameter(String id, Map<String, Object> parameterMap) {
		return StateMachine.analyseSQLParameter(getCode(id), parameterMap);
	}
}
