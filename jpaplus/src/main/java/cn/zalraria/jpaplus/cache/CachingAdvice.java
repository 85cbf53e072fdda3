/*
 * Wraps an intercepted method call between SQLCacheSupport.beginCache and endCache, returning the
 * method's result unchanged.
 */
package cn.zalraria.jpaplus.cache;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 缓存切面
 */
public class CachingAdvice implements MethodInterceptor {
	
	private static final Logger log = LoggerFactory.getLogger(CachingAdvice.class);

	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {
		try {
			log.debug("---> Begin sql cache for {}" , invocation.getMethod());
			SQLCacheSupport.beginCache();
			return invocation.proceed();
		} finally {
			log.debug("---> End sql cache" );
			// In finally, so every beginCache gets its endCache even when proceed throws.
			SQLCacheSupport.endCache();
		}
	}

}
