package cn.zalraria.jpaplus.cache;

import cn.zalraria.jpaplus.util.Assert;

/**
 * Builds cache keys so that SQL differing only in case or whitespace maps to the same key.
 */
public class CacheKeyUtil {
	
	public static CacheKey createCacheKey(String sql, String entityName, Object... parameters) {
		Assert.notNull(sql, "sql must not null");
		// trim and replace multiple spaces with a single space
		sql = sql.trim().toLowerCase().replaceAll("\\s+", " ");
		CacheKey cacheKey = new CacheKey();
		cacheKey.update(sql);
		cacheKey.update(entityName);
		// A null varargs array adds no parameters, so the key depends on only the SQL and the
		// entity name.
		if(parameters != null){
			cacheKey.updateAll(parameters);
		}
		return cacheKey;
	}
	
	
	// test
	public static void main(String[] args) {
		String sql =  " SELECT   * from table    where 1 = ? ";
		System.out.println("'" + sql.trim().toLowerCase().replaceAll("\\s+", " ") + "'");
	}


}
