package cn.zalraria.jpaplus.cache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static facade over a per-thread SQLCacheData; with no data bound, reads miss and writes are
 * ignored.
 */
public class SQLCacheSupport {
	
	private static final Logger log = LoggerFactory.getLogger(SQLCacheSupport.class);

	private static ThreadLocal<SQLCacheData> cacheDataThreadLocal = new ThreadLocal<SQLCacheData>();
	
	/**
	 * Replaces any data already bound to the thread, so a nested begin starts with an empty cache.
	 */
	public static void beginCache() {
		cacheDataThreadLocal.set(new SQLCacheData());
	}

	/**
	 * Removes the binding outright instead of restoring an outer one, so after a nested scope ends
	 * inSession() returns false.
	 */
	public static void endCache() {
		cacheDataThreadLocal.remove();
	}

	/**
	 * Empties the cache but keeps it bound, so caching goes on within the same scope.
	 */
	public static void clearCache() {
		SQLCacheData cache = cacheDataThreadLocal.get();
		if (cache != null) {
			log.debug("Clear all sql cache");
			cache.clearCache();
		}
	}

	/**
	 * Retrieve the corresponding object in the cache using the <code>CacheKey</code><br>
	 * if no result in cache is found, return <code>null</code> <br>
	 * if the cache result is null, return {@link NullResult}
	 * @param key
	 * @return
	 */
	public static Object getCache(CacheKey key) {
		SQLCacheData cache = cacheDataThreadLocal.get();
		// Outside a cache scope every lookup is a miss.
		if (cache == null) {
			return null;
		}

		Object result = cache.getCache(key);
		if (result != null) {
			log.info("Hit the cache for key {}" , key);
		}

		return result;
	}

	/**
	 * sql语句查询结果放入 记录缓存<br>
	 * <p>
	 * 注意 sql在没有事务的情况下是不缓存的
	 * @param key sql key
	 * @param value 查询结果
	 */
	public static void set(CacheKey key, Object value) {
		// A null key is never cached, so the call does nothing.
		if (key == null) {
			return;
		}

		SQLCacheData cacheData = cacheDataThreadLocal.get();
		if (cacheData == null) { // 不在事务中，就不缓存结果 ，get到的都是null
			return;
		}

		// NullResult lets getCache tell a stored null result from a key that was never cached.
		if (value == null) { // value为null时记录为NullResult
			cacheData.setCache(key, new NullResult());
		} else {
			cacheData.setCache(key, value);
		}

		cacheDataThreadLocal.set(cacheData);
	}

	/**
	 * Remove the corresponding result using the key
	 *
	 * @param key
	 *            the cache key
	 */
	public static void removeByKey(CacheKey key) {
		SQLCacheData cacheData = cacheDataThreadLocal.get();
		if (cacheData == null) {
			return;
		}
		log.info("remove cache key {}" , key);
		cacheData.removeCache(key);
	}

	/**
	 * In the SQL transaction or not
	 * @return
	 */
	public static boolean inSession() {
		// True only between beginCache and endCache on the current thread.
		return cacheDataThreadLocal.get() != null;
	}
	
}
