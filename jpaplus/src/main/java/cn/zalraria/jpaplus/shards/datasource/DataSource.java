/*
 * Marks a class with the data source bean name its advised methods switch to, and an optional
 * read-only node count.
 */
package cn.zalraria.jpaplus.shards.datasource;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据源注解
 *
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface DataSource {

	String source() default "dataSource"; //数据源的beanName.

	// The default -1 means the advice falls back to its own configured read-only count.
	int readOnlyNum() default -1; //非负数,可以覆盖掉默认.
	
}
