/*
 * Reflection helpers that turn an entity class into property mappings. Getters and setters are
 * collected into maps sorted by name, paired into PropertyMapping objects, re-keyed by lowercase
 * column name, and searched for the @Id property. Annotations are read from the getter first, then
 * from a field of the same name up the superclass chain. Naming helpers derive property names from
 * accessor names and snake_case table names from class names.
 */
package cn.zalraria.jpaplus;

import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.exception.MappingException;
import cn.zalraria.jpaplus.persistence.GeneratedValue;
import cn.zalraria.jpaplus.persistence.GenerationType;
import cn.zalraria.jpaplus.persistence.Id;
import cn.zalraria.jpaplus.persistence.Table;
import cn.zalraria.jpaplus.persistence.Transient;

import java.beans.Introspector;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 实体映射用到的反射工具.
 */
public final class Utils {

	private Utils() {
	}

	/**
	 * 属性名到public getter的映射, 按属性名排序. getClass和桥接方法除外.
	 */
	public static Map<String, Method> findPublicGetters(Class<?> clazz) {
		// A TreeMap keeps properties in alphabetical order, which fixes the order of the mappings
		// and decides which @Id property is found first.
		Map<String, Method> getters = new TreeMap<String, Method>();
		for (Method method : clazz.getMethods()) {
			if (Modifier.isStatic(method.getModifiers()) || method.isBridge() || method.getParameterTypes().length != 0
					|| method.getReturnType() == void.class || "getClass".equals(method.getName())) {
				continue;
			}
			String name = method.getName();
			// A name that is exactly get or is gets skipped, and an is-prefixed method counts only
			// when it returns boolean or Boolean, so isActive returning String is ignored.
			if ((name.startsWith("get") && name.length() > 3)
					|| (name.startsWith("is") && name.length() > 2 && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class))) {
				getters.put(getPropertyName(method), method);
			}
		}
		return getters;
	}

	/**
	 * 属性名到public setter的映射, 按属性名排序.
	 */
	public static Map<String, Method> findPublicSetters(Class<?> clazz) {
		Map<String, Method> setters = new TreeMap<String, Method>();
		for (Method method : clazz.getMethods()) {
			String name = method.getName();
			if (!Modifier.isStatic(method.getModifiers()) && !method.isBridge() && method.getParameterTypes().length == 1
					&& name.startsWith("set") && name.length() > 3) {
				// Introspector.decapitalize keeps a name whose first two letters are capitals, so
				// setURL maps to URL and pairs only with a getter named getURL.
				setters.put(Introspector.decapitalize(name.substring(3)), method);
			}
		}
		return setters;
	}

	/**
	 * 同时有getter和setter的属性才映射; getter或同名字段上有@Transient时为瞬时属性.
	 */
	public static Map<String, PropertyMapping> getPropertyMappings(Dialect dialect, Class<?> clazz, Map<String, Method> getters,
			Map<String, Method> setters, boolean useByteCodeOptimizer) {
		Map<String, PropertyMapping> mappings = new LinkedHashMap<String, PropertyMapping>();
		for (Map.Entry<String, Method> entry : getters.entrySet()) {
			Method getter = entry.getValue();
			Method setter = setters.get(entry.getKey());
			if (setter == null) {
				continue;
			}
			boolean isTransient = getAnnotation(clazz, getter, Transient.class) != null;
			mappings.put(entry.getKey(), useByteCodeOptimizer ? new ASMPropertyMapping(dialect, clazz, getter, setter, isTransient)
					: new DefaultPropertyMapping(dialect, clazz, getter, setter, isTransient));
		}
		return mappings;
	}

	/**
	 * 以小写列名为键的映射
	 */
	public static Map<String, PropertyMapping> getColumnMappings(Map<String, PropertyMapping> mappings) {
		Map<String, PropertyMapping> columnMappings = new LinkedHashMap<String, PropertyMapping>();
		for (PropertyMapping pm : mappings.values()) {
			// Lowercasing makes lookups case-insensitive for callers that also lowercase; if two
			// properties have columns that differ only in case, only the later one is kept.
			columnMappings.put(pm.getColumnName().toLowerCase(), pm);
		}
		return columnMappings;
	}

	/**
	 * 找到@Id属性, 把 idProperty, strategy, generator, pkColumnValue(实体的表名) 和 generatorType 放入idProperties.
	 *
	 * @param allowNoId 为false时, 没有@Id的类抛出MappingException
	 */
	public static String findIdProperty(Class<?> entityClass, Map<String, Method> getters, Map<String, Object> idProperties,
			boolean allowNoId, String generatorType) {
		String idProperty = findIdProperty(entityClass, getters, allowNoId);
		if (idProperty == null) {
			return null;
		}
		GeneratedValue generatedValue = getAnnotation(entityClass, getters.get(idProperty), GeneratedValue.class);
		idProperties.put("idProperty", idProperty);
		// Without @GeneratedValue the strategy is recorded as AUTO and the generator as an empty
		// string; for Book this map gets idProperty id, strategy IDENTITY and pkColumnValue
		// example_book.
		idProperties.put("strategy", generatedValue == null ? GenerationType.AUTO.name() : generatedValue.strategy().name());
		idProperties.put("generator", generatedValue == null ? "" : generatedValue.generator());
		Table table = entityClass.getAnnotation(Table.class);
		// An empty @Table name counts as absent, so the class name is converted instead, e.g.
		// BookItem gives book_item.
		idProperties.put("pkColumnValue",
				table != null && !"".equals(table.name()) ? table.name() : convertTableName(entityClass.getSimpleName()));
		idProperties.put("generatorType", generatorType);
		return idProperty;
	}

	/**
	 * getter或字段上标有@Id的属性名
	 */
	public static String findIdProperty(Class<?> entityClass, Map<String, Method> getters) {
		return findIdProperty(entityClass, getters, false);
	}

	private static String findIdProperty(Class<?> entityClass, Map<String, Method> getters, boolean allowNoId) {
		for (Map.Entry<String, Method> entry : getters.entrySet()) {
			if (getAnnotation(entityClass, entry.getValue(), Id.class) != null) {
				return entry.getKey();
			}
		}
		if (allowNoId) {
			return null;
		}
		throw new MappingException("No @Id property in class " + entityClass.getName());
	}

	/**
	 * 驼峰名转下划线名: UserInfo -> user_info, userName -> user_name
	 */
	public static String convertTableName(String name) {
		StringBuilder sb = new StringBuilder(name.length() + 8);
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Every capital gets its own underscore, so consecutive capitals split apart: HTMLPage
			// becomes h_t_m_l_page, and a leading capital is only lowercased.
			if (Character.isUpperCase(c)) {
				if (i > 0) {
					sb.append('_');
				}
				sb.append(Character.toLowerCase(c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * getter对应的属性名: getUserName -> userName, isEnabled -> enabled
	 */
	public static String getPropertyName(Method getter) {
		String name = getter.getName();
		// The is test goes by name only and must come first, because otherwise isEnabled would
		// lose three letters and become nabled.
		return Introspector.decapitalize(name.startsWith("is") ? name.substring(2) : name.substring(3));
	}

	/**
	 * 先找getter上的注解, 再找类及父类中同名字段上的注解
	 */
	public static <A extends Annotation> A getAnnotation(Class<?> clazz, Method getter, Class<A> annotationClass) {
		A annotation = getter.getAnnotation(annotationClass);
		if (annotation != null) {
			return annotation;
		}
		String fieldName = getPropertyName(getter);
		// The loop stops at the first class that declares the field and returns that field's
		// annotation or null, so a superclass field with the same name is not checked.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				return field.getAnnotation(annotationClass);
			} catch (NoSuchFieldException e) {
				// 到父类中继续找
			}
		}
		return null;
	}

	public static String handleClob(Clob clob) throws SQLException {
		if (clob == null) {
			return null;
		}
		// JDBC LOB positions start at 1, so these reads take the whole value starting from the
		// first character or byte.
		return clob.getSubString(1, (int) clob.length());
	}

	public static byte[] handleBlob(Blob blob) throws SQLException {
		if (blob == null) {
			return null;
		}
		return blob.getBytes(1, (int) blob.length());
	}
}
