/*
 * Spring AOP advice that opens the per-thread dynamic table-name context before a call on a class
 * annotated with DynamicTable, and clears that context once the call returns or throws.
 */
package cn.zalraria.jpaplus.dividetable;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.AfterReturningAdvice;
import org.springframework.aop.MethodBeforeAdvice;
import org.springframework.aop.ThrowsAdvice;

/**
 * 动态表名注解的创建与销毁拦截器，创建拦截器主要用来开启一个动态表名上下文，
 * 销毁拦截器主要用来清除动态表名上下文
 *
 */
public class DynamicTableAdvice implements MethodBeforeAdvice, AfterReturningAdvice, ThrowsAdvice {
	
	private static final Logger log = LoggerFactory.getLogger(DynamicTableAdvice.class);

	@Override
	public void before(Method method, Object[] args, Object target) throws Throwable {
		// The annotation is looked up on the target's own runtime class, so the context starts
		// only when that class carries DynamicTable.
		DynamicTable dynamicTable = target.getClass().getAnnotation(DynamicTable.class);
		if(dynamicTable != null) {
			DynamicTableContextHolder.start();
		}
	}

	/**
	 * Spring finds this method by reflection because ThrowsAdvice declares none; clearing here
	 * keeps a failed call from leaving table names on the thread.
	 */
	public void afterThrowing(Method method, Object[] args, Object target, Exception ex)
			throws Throwable {
		DynamicTableContextHolder.clean();
	}

	@Override
	public void afterReturning(Object returnValue, Method method, Object[] args, Object target) throws Throwable {
		DynamicTableContextHolder.clean();
	}
	
}
