/*
 * Holds one map from CacheKey to query result. SQLCacheSupport keeps one instance per thread and
 * sends its lookups, stores, removals and clears here.
 */
package cn.zalraria.jpaplus.cache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hold the SQL cache data
 *
 */
@Data
public class SQLCacheData implements Serializable{
	
	private static final Logger log = LoggerFactory.getLogger(SQLCacheData.class);
	
	/**
	 * The HashMap is not synchronized, and lookups depend on CacheKey's equals and hashCode.
	 */
	private Map<CacheKey, Object> cachesPerSession = new HashMap<CacheKey, Object>(); // cache
	
	/**
	 * Returns the live map, not a copy, so changes a caller makes also change this cache.
	 */
	public Map<CacheKey, Object> getAllCache() {
		return cachesPerSession;
	}

	/**
	 * A null return means a miss, because SQLCacheSupport.set stores a NullResult for a null query
	 * result.
	 */
	public Object getCache(CacheKey key) {
		return cachesPerSession.get(key);
	}

	public void setCache(CacheKey key, Object object) {
		cachesPerSession.put(key, object);
	}

	public Object removeCache(CacheKey key) {
		return cachesPerSession.remove(key);
	}

	public void clearCache() {
		cachesPerSession.clear();
	}

	public Map<CacheKey, Object> getCachesPerSession() {
		return cachesPerSession;
	}

	/**
	 * Replaces the backing map, and later calls read and write the given map.
	 */
	public void setCachesPerSession(Map<CacheKey, Object> cachesPerSession) {
		this.cachesPerSession = cachesPerSession;
	}
		
}
