package cn.zalraria.jpaplus.cache;

import cn.zalraria.jpaplus.util.Assert;

/**
 * Builds cache keys so that SQL differing only in case or whitespace outside its string values maps to the same key.
 */
public class CacheKeyUtil {
	
	public static CacheKey createCacheKey(String sql, String entityName, Object... parameters) {
		Assert.notNull(sql, "sql must not null");
		// trim and replace multiple spaces with a single space, outside the quoted string values
		String[] parts = sql.trim().split("'", -1);
		for (int i = 0; i < parts.length; i += 2) {
			parts[i] = parts[i].toLowerCase().replaceAll("\\s+", " ");
		}
		sql = String.join("'", parts);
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
