/*
 * Insertion-ordered map of named query parameters, filled by chained calls that each return this
 * same map. Plain put and like skip null or empty-string values, while the conditional overloads
 * insert whenever their flag is true. like stores the value rewritten by a MatchMode rather than
 * the raw value. addOrder checks every OrderBy against a column whitelist and the allowed
 * directions, then stores a rendered ORDER BY clause under the key orderIndicator, replacing any
 * earlier one.
 */
package cn.zalraria.jpaplus.support;

import cn.zalraria.jpaplus.criterion.MatchMode;
import cn.zalraria.jpaplus.util.Assert;
import cn.zalraria.jpaplus.util.StringUtils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查询参数Map
 * put(key, value) 与 like(key, value) 会忽略为null或空字符串的value, 调用前不需要判断value
 */
public class QueryMap extends LinkedHashMap<String, Object> {
	
	private static final Logger log = LoggerFactory.getLogger(QueryMap.class);
		
	public QueryMap() {

	}
 
	/**
	 * Returns this map instead of the previous value, so callers holding a plain Map reference get
	 * the map back from put.
	 */
	@Override
	public QueryMap put(String key, Object value) {
		if (!(value == null || "".equals(value))) {
			super.put(key, value);
		} 
		return this;
	}
	
	/**
	 * With a true condition even a null or empty value is stored.
	 */
	public QueryMap put(boolean condition, String key, Object value) {
		if (condition) {
			super.put(key, value);
		} 
		return this;
	}
	
	public QueryMap put(boolean condition, String key, String value) {
		if (condition) {
			super.put(key, value);
		} 
		return this;
	}
	
	/**
	 * Unlike put, an empty string is kept; only null is skipped.
	 */
	public QueryMap putAllowEmpty(String key, Object value) {
		if (value != null) {
			super.put(key, value);
		} 
		return this;
	}
	
	public QueryMap like(String key, Object value) {
		return like(key, value, MatchMode.ANYWHERE);
	}
	
	public QueryMap like(String key, String value) {
		return like(key, value, MatchMode.ANYWHERE);
	}
	
	/**
	 * Null or empty collections are not stored.
	 */
	public QueryMap in(String key, Collection value) {
		if (value != null && value.size() > 0) {
			super.put(key, value);
		} 
		return this;
	}
	
	public QueryMap in(boolean condition, String key, Collection value) {
		if (condition) {
			super.put(key, value);
		} 
		return this;
	}
	
	
	/**
	 * The stored value is matchMode.toMatchString(value.toString()), not the original object.
	 */
	public QueryMap like(String key, Object value, MatchMode matchMode) {
		if (!(value == null || "".equals(value))) {
			super.put(key, matchMode.toMatchString(value.toString()));
		} 
		return this;
	}
	
	/**
	 * A true condition calls value.toString(), so value must then be non-null.
	 */
	public QueryMap like(boolean condition, String key, Object value, MatchMode matchMode) {
		if (condition) {
			super.put(key, matchMode.toMatchString(value.toString()));
		} 
		return this;
	}

	
	/**
	 * Returns null rather than an empty array when the map is empty; values come back in insertion
	 * order.
	 */
	public Object[] toArray() {
		if (this.size() > 0) {
			return this.values().toArray();
		}
		return null;
	}
	
	
	public QueryMap addOrder(OrderBy orderBy, List<String> columns, String prefix) {
		
		Assert.notEmpty(columns, "columns can not be empty");
		
		// The prop must exactly equal one of columns, and nothing is stored when the check fails.
		if(checkOrderBy(orderBy, columns)) {
			StringBuilder sb = new StringBuilder();
			
			// Example: prefix "t", prop "name" and order "desc" give " ORDER BY t.name desc"; a
			// blank prefix gives " ORDER BY name desc".
			String sqlPrefix = StringUtils.isNotBlank(prefix) ? prefix + "." : "";
					
			sb.append(" ORDER BY ")
			.append(sqlPrefix).append(orderBy.getProp()).append(" ").append(orderBy.getOrder());
			
			//注意：put就覆盖了
			super.put("orderIndicator", sb.toString());
		}
		
		return this;
	}
	
	
	
	public QueryMap addOrder(OrderBy orderBy, List<String> columns) {
		return addOrder(orderBy, columns, null);
	}
	
	
	public QueryMap addOrder(List<OrderBy> orderByList, List<String> columns, String prefix) {
		
		Assert.notEmpty(columns, "columns can not be empty");
		
		// Either every entry passes or nothing is stored, so one invalid entry leaves any earlier
		// orderIndicator untouched.
		if(checkOrderBy(orderByList, columns)) {
			
			String sqlPrefix = StringUtils.isNotBlank(prefix) ? prefix + "." : "";
			
			StringBuilder sb = new StringBuilder();
			
			sb.append(" ORDER BY ");
			
			// Entries before lastIndex get a trailing comma and the last does not; two entries
			// give " ORDER BY t.a asc,t.b desc".
			int lastIndex = orderByList.size()-1;
			
			for (int i = 0; i < lastIndex; i++) {
				OrderBy orderBy = orderByList.get(i);
				sb.append(sqlPrefix).append(orderBy.getProp()).append(" ").append(orderBy.getOrder()).append(",");
			}
			
			sb.append(sqlPrefix).append(orderByList.get(lastIndex).getProp()).append(" ").append(orderByList.get(lastIndex).getOrder());
			
			//注意：put就覆盖了
			super.put("orderIndicator", sb.toString());
		}
		
		return this;
		
	}
	
	
	public QueryMap addOrder(List<OrderBy> orderByList, List<String> columns, List<String> prefix) {
		
		Assert.notEmpty(columns, "columns can not be empty");
		Assert.notEmpty(prefix, "prefix can not be empty");
		// Each OrderBy takes the prefix at its own index, so both lists must line up.
		Assert.equals(orderByList.size(), prefix.size(), "orderByList size must equals prefix size");
		
		if(checkOrderBy(orderByList, columns)) {
			
			StringBuilder sb = new StringBuilder();
			
			sb.append(" ORDER BY ");
			
			int lastIndex = orderByList.size()-1;
			
			for (int i = 0; i < lastIndex; i++) {
				OrderBy orderBy = orderByList.get(i);
				String sqlPrefix =  StringUtils.isNotBlank(prefix.get(i)) ?  prefix.get(i) + "." : "";
				sb.append(sqlPrefix).append(orderBy.getProp()).append(" ").append(orderBy.getOrder()).append(",");
			}
			
			String sqlPrefix =  StringUtils.isNotBlank(prefix.get(lastIndex)) ?  prefix.get(lastIndex) + "." : "";
			sb.append(sqlPrefix).append(orderByList.get(lastIndex).getProp()).append(" ").append(orderByList.get(lastIndex).getOrder());
			
			//注意：put就覆盖了
			super.put("orderIndicator", sb.toString());
		}
		
		return this;
		
	}
	
	
	
	public QueryMap addOrder(List<OrderBy> orderByList, List<String> columns) {
		// An empty prefix renders the columns unqualified.
		return addOrder(orderByList, columns, "");
	}

	private String parseOrderBy(OrderBy orderBy, String prefix) {
		
		String sqlPrefix = StringUtils.isNotBlank(prefix) ? prefix + "." : "";
		
		return new StringBuilder(sqlPrefix)
		.append(orderBy.getProp()).append(" ").append(orderBy.getOrder())
		.toString();
	}
	
	
	private boolean checkOrderBy(OrderBy orderBy, List<String> columns) {
		
		// A null OrderBy or a blank prop or order fails the check quietly rather than throwing.
		if(orderBy == null || StringUtils.isBlank(orderBy.getProp()) || StringUtils.isBlank(orderBy.getOrder()) ) {
			return false;
		}
		
		// The direction must be exactly lowercase asc or desc; "ASC" is rejected.
		if(!("desc".equals(orderBy.getOrder()) || "asc".equals(orderBy.getOrder())) ) {
			return false;
		}
		
		//防止SQL注入
		if(!columns.stream().anyMatch( o -> o.equals(orderBy.getProp()))) {
			return false;
		}
		
		return true;
	}
	
	
	private boolean checkOrderBy(List<OrderBy> orderByList, List<String> columns) {
		
		// An empty list fails, so no clause is stored.
		if (orderByList.isEmpty()) {
			return false;
		}
		
		for (OrderBy orderBy : orderByList) {
			if(!checkOrderBy(orderBy, columns)) {
				return false;
			}
		}
		
		return true;
	}
	
	
}
