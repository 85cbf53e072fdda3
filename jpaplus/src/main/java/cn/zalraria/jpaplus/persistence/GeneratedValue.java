/*
 * Runtime annotation on a field or getter that chooses how a primary key is produced; strategy
 * defaults to AUTO and generator defaults to empty.
 */
package cn.zalraria.jpaplus.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键生成策略, 与 @Id 标在同一属性上; 没有时按AUTO处理
 *
 */
@Target({ ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface GeneratedValue {

	GenerationType strategy() default GenerationType.AUTO;

	/**
	 * 策略没有注册时, 按此名称查找生成器
	 */
	String generator() default "";

}
