/*
 * Turns a serializable getter reference into a bean property name by reading the implementing
 * method's name from its SerializedLambda and dropping the get or is prefix.
 */
package cn.zalraria.jpaplus.support.lambda;

import cn.zalraria.jpaplus.exception.DbException;

import java.beans.Introspector;
import java.lang.invoke.SerializedLambda;
import java.lang.reflect.Method;

/**
 * 从getter方法引用(如 User::getUserName)取得属性名(userName)
 */
public final class LambdaUtils {

	private LambdaUtils() {
	}

	public static <T> String columnToString(SFunction<T, ?> column) {
		String methodName;
		try {
			// 可序列化的lambda由编译器生成writeReplace, 返回其SerializedLambda描述
			Method writeReplace = column.getClass().getDeclaredMethod("writeReplace");
			writeReplace.setAccessible(true);
			methodName = ((SerializedLambda) writeReplace.invoke(column)).getImplMethodName();
		} catch (Exception e) {
			throw new DbException("Can not resolve the property of lambda " + column, e);
		}
		// getUserName gives userName, and isActive gives active; decapitalize keeps a run of
		// leading capitals, so getURL gives URL, while a bare get or fetchX is refused.
		if (methodName.startsWith("get") && methodName.length() > 3) {
			return Introspector.decapitalize(methodName.substring(3));
		}
		if (methodName.startsWith("is") && methodName.length() > 2) {
			return Introspector.decapitalize(methodName.substring(2));
		}
		throw new DbException("Not a getter method: " + methodName);
	}
}
