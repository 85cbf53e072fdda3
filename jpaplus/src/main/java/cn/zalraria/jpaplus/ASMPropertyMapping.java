/*
 * Reads and writes one entity property through a ReflectASM MethodAccess built for the entity
 * class, calling the getter and setter by index rather than through java.lang.reflect. Enum
 * properties travel as their constant name: get returns name() and set turns a String back into
 * the constant.
 */
package cn.zalraria.jpaplus;

import cn.zalraria.jpaplus.dialect.Dialect;

import com.esotericsoftware.reflectasm.MethodAccess;

import java.lang.reflect.Method;

public class ASMPropertyMapping extends AbstractPropertyMapping {
	final MethodAccess methodAccess;
	final int getterIndex;
	final int setterIndex;

	public ASMPropertyMapping(Dialect dialect, Class<?> entityClass, Method getter, Method setter, boolean isTransient) {
		super(dialect, entityClass, getter, setter, isTransient);
		methodAccess = MethodAccess.get(entityClass);
		// Both indexes are looked up once here, by method name and parameter types, so each get
		// and set skips the method lookup.
		getterIndex = methodAccess.getIndex(getter.getName(), getter.getParameterTypes());
		setterIndex = methodAccess.getIndex(setter.getName(), setter.getParameterTypes());
	}

	@Override
	public Object get(Object target) {
		Object r = methodAccess.invoke(target, getterIndex);
		return enumClass == null || r == null ? r : ((Enum) r).name();
	}

	@Override
	public void set(Object target, Object value) {
		if(enumClass != null && value != null) {
			value = Enum.valueOf(enumClass, (String)value);
		}
		// Enum.valueOf throws if the String matches no constant, and the cast fails if a non-null
		// value is not a String.
		methodAccess.invoke(target, setterIndex, value);
	}

}
