package cn.zalraria.jpaplus.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 持久化实体对应的表
 *
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

	/**
	 *@return 实体名称, 默认为类名称
	 */
	String name() default "";

	/**
	 * 2级缓存标识,表示可以在二级缓存中缓存该对象
	 * */
	boolean cachable() default false;

}
