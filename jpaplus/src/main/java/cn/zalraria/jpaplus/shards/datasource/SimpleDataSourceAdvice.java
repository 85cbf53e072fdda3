/*
 * Before-advice that stores the target class's annotated source name, or the default group name,
 * in DataSourceContextHolder. It does no read/write splitting, and it clears the thread's routing
 * state when the call throws.
 */
package cn.zalraria.jpaplus.shards.datasource;

import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.aop.MethodBeforeAdvice;
import org.springframework.aop.ThrowsAdvice;

/**
 * 简单切换数据库.
 *
 */
public class SimpleDataSourceAdvice implements MethodBeforeAdvice, ThrowsAdvice {

	final Log log = LogFactory.getLog(getClass());

	@Override
	public void before(Method method, Object[] args, Object target) throws Throwable {
		// Only an annotation on the target's runtime class is read.
		DataSource ds = target.getClass().getAnnotation(DataSource.class);

		if (log.isDebugEnabled()) {
			log.debug("Enter method " + target.getClass().getName() + ":" + method.getName());
		}

		String dsName;
		if (ds == null)
			dsName = DataSourceGroup.dataSource;
		else
			dsName = ds.source();

		if (log.isDebugEnabled()) {
			log.debug("Switch to  datasource:" + dsName);
		}

		DataSourceContextHolder.setDataSourceType(dsName);
	}

	public void afterThrowing(Method m, Object[] args, Object target, Exception ex) throws Throwable {
		// Only thrown exceptions clear the state; a normal return leaves the name set for the
		// thread.
		DataSourceContextHolder.clearDataSourceType();
	}
}
