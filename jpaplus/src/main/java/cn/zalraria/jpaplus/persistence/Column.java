package cn.zalraria.jpaplus.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 属性对应的列, 以及写入前的校验规则
 *
 */
@Target({ ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

	/**
	 *@return 列名, 默认由属性名转换(userName -> user_name)
	 */
	String name() default "";

	boolean insertable() default true;

	boolean updatable() default true;

	boolean nullable() default true;

	/**
	 * 字符串最大/最小长度, 0表示不检查
	 */
	int maxLength() default 0;

	int minLength() default 0;

	/**
	 * 字符串需要完整匹配的正则表达式, 空表示不检查
	 */
	String test() default "";

	/**
	 * 值为null时写入的默认值, 按属性类型解析, 日期格式为 yyyy-MM-dd HH:mm:ss
	 */
	String defaultValue() default "";

}
