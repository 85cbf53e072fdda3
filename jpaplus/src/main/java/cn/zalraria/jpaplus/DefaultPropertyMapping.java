/*
 * Reads and writes one entity property by invoking its getter and setter through
 * java.lang.reflect, on top of the column settings the parent class builds. An enum value is
 * exposed as its name() on read and rebuilt with Enum.valueOf on write. Any failure, whether in
 * the invocation or in the enum conversion, is wrapped in MappingException together with the
 * target and the method.
 */
package cn.zalraria.jpaplus;

import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.exception.MappingException;

import java.lang.reflect.Method;

public class DefaultPropertyMapping extends AbstractPropertyMapping {
	final Method getter;
	final Method setter;

	public DefaultPropertyMapping(Dialect dialect, Class<?> entityClass, Method getter, Method setter, boolean isTransient) {
		super(dialect, entityClass, getter, setter, isTransient);
		this.getter = getter;
		this.setter = setter;
	}

	@Override
	public Object get(Object target) {
		try {
			Object r = getter.invoke(target);
			if(enumClass == null || r == null)
				return r;
			return ((Enum) r).name();
		} catch (Exception e) {
			throw new MappingException("invoke getter method error, target = " + target + ", getter = " + getter, e);
		}
	}

	@Override
	public void set(Object target, Object value) {
		try {
			if(enumClass != null && value != null)
				value = Enum.valueOf(enumClass, (String)value);
			setter.invoke(target, value);
		} catch (Exception e) {
			throw new MappingException("invoke getter method error, target = " + target + ", setter = " + setter, e);
		}
	}

}
