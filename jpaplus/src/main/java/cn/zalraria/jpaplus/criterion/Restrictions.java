package cn.zalraria.jpaplus.criterion;

import cn.zalraria.jpaplus.exception.DbException;
import cn.zalraria.jpaplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Factory class for <tt>Criterion</tt> objects.
 *
 */

public class Restrictions {

	/**
	 * Package-private constructor; criteria are created through the static factory methods.
	 */
	Restrictions() {
	}

	/**
	 * Apply an "equal" constraint to the identifier property
	 * 
	 * 创建id==value的查询条件
	 * 
	 * @param value
	 * @return Criterion
	 */
	public static Criterion idEq(Object value) {
		return new IdentifierEqExpression(value);
	}

	/**
	 * 创建 propertyName==value 的查询条件
	 * 
	 * @param propertyName 实体与数据库的key
	 * @param value
	 * @return SimpleExpression
	 */
	public static SimpleExpression eq(String propertyName, Object value) {
		if (StringUtils.isBlank(propertyName)) {
			throw new DbException("PropertyName can not empty");
		}
		// A null value gives a null criterion instead of "= null". and(...) and or(...) skip null
		// criteria, so unset filters drop out.
		if (value == null) {
			return null;
		}
		return new SimpleExpression(propertyName, value, "=");
	}

	/**
	 * 创建 propertyName != value 的查询条件
	 * 
	 * @param propertyName 实体与数据库的key
	 * @param value
	 * @return SimpleExpression
	 */
	public static SimpleExpression ne(String propertyName, Object value) {
		if (StringUtils.isBlank(propertyName)) {
			throw new DbException("PropertyName can not empty");
		}
		if (value == null) {
			return null;
		}
		return new SimpleExpression(propertyName, value, "<>");
	}

	/**
	 * 创建 propertyName is like value 的查询条件
	 * 
	 * @param propertyName 实体与数据库的key
	 * @param value
	 * @return SimpleExpression
	 */
	public static SimpleExpression like(String propertyName, Object value) {
		if (StringUtils.isBlank(propertyName)) {
			throw new DbException("PropertyName can not empty");
		}
		if (value == null) {
			return null;
		}
		return new SimpleExpression(propertyName, value, " like ");
	}

	/**
	 *
	 * Make a "like" SimpleExpression
	 *
	 * 创建 propertyName is like value 的查询条件
	 *
	 * @param propertyName 实体与数据库的key
	 * @param value		    string to be match
	 * @param matchMode 	like match mode
	 * @return SimpleExpression
	 */
	public static SimpleExpression like(String propertyName, String value, MatchMode matchMode) {
		if (StringUtils.isBlank(propertyName)) {
			throw new DbException("PropertyName can not empty");
		}
		if (value == null) {
			return null;
		}
		// matchMode.toMatchString(value) shapes the pattern. A null matchMode with a non-null
		// value throws NullPointerException.
		return new SimpleExpression(propertyName, matchMode.toMatchString(value), " like ");
	}

	/**
	 * Case-insensitive "like", similar to Postgresql "ILIKE" operator
	 *
	 * @param propertyName property name
	 * @param value	string to be match
	 * @param matchMode	like match mode
	 * @return Criterion
	 */
	public static Criterion ilike(String propertyName, String value, MatchMode matchMode) {
		if (StringUtils.isBlank(propertyName)) {
			throw new DbException("PropertyName can not empty");
		}
		if (value == null) {
			return null;
		}
		return new IlikeExpression(propertyName, value, matchMode);
	}

	/**
	 * Case-insensitive "like", similar to Postgresql "ILIKE" operator
	 *
	 * @param propertyName property name
	 * @param value	The value
	 * @return Criterion
	 */
	public static Criterion ilike(String propertyName, Object value) {
		if (StringUtils.isBlank(propertyName)) {
			throw new DbException("PropertyName can not empty");
		}
		if (value == null) {
			return null;
		}
		return new IlikeExpression(propertyName, value);
	}

	/**
	 *
	 * 大于 创建 propertyName &gt; value 的查询条件
	 *
	 * @param propertyName 实体与数据库的key
	 * @param value
	 * @return SimpleExpression
	 */
	public static SimpleExpression gt(String propertyName, Object value) {
		if (StringUtils.isBlank(propertyName)) {
			throw new DbException("PropertyName can not empty");
		}
		if (value == null) {
			return null;
		}
		return new SimpleExpression(propertyName, value, ">");
	}

	/**
	 * Apply a "less than" constraint to the named property
	 * 
	 * 创建 propertyName &lt; value 的查询条件
	 * 
	 * @param propertyName property name
	 * @param value	The value
	 * @return Criterion
	 */
	public static SimpleExpression lt(String propertyName, Object value) {
		if (StringUtils.isBlank(propertyName)) {
			throw new DbException("PropertyName can not empty");
		}
		if (value == null) {
			return null;
		}
		return new SimpleExpression(propertyName, value, "<");
	}

	/**
	 * Apply a "less than or equal" constraint to the named property
	 * 
	 * 创建 <= 的查询条件
	 * 
	 * @param propertyName property name
	 * @param value	The value
	 * @return Criterion
	 */
	public static SimpleExpression le(String propertyName, Object value) {
		if (StringUtils.isBlank(propertyName)) {
			throw new DbException("PropertyName can not empty");
		}
		if (value == null) {
			return null;
		}
		return new SimpleExpression(propertyName, value, "<=");
	}

	/**
	 * Apply a "greater than or equal" constraint to the named property
	 * 
	 * 创建 >= 的查询条件
	 * 
	 * @param propertyName property name
	 * @param value	The value
	 * @return Criterion
	 */
	public static SimpleExpression ge(String propertyName, Object value) {
		if (StringUtils.isBlank(propertyName)) {
			throw new DbException("PropertyName can not empty");
		}
		if (value == null) {
			return null;
		}
		return new SimpleExpression(propertyName, value, ">=");
	}

	/**
	 *
	 * 创建 大于小于的查询条件
	 *
	 * @param propertyName  property name
	 * @param lo the lo value
	 * @param hi the hi value
	 * @return Criterion
	 */
	public static Criterion between(String propertyName, Object lo, Object hi) {
		// Unlike the other factories, this neither checks the property name nor drops null bounds.
		return new BetweenExpression(propertyName, lo, hi);
	}

	/**
	 *
	 * 创建SQL  in 的查询条件
	 *
	 * @param propertyName  property name
	 * @param values the values
	 * @return Criterion
	 */
	public static Criterion in(String propertyName, Object[] values) {
		if (StringUtils.isBlank(propertyName)) {
			throw new DbException("PropertyName can not empty");
		}
		// Empty values are rejected here, so the generated SQL never contains an empty "in ()".
		if (StringUtils.isBlank(values)) {
			throw new DbException("Values can not empty");
		}
		return new InExpression(propertyName, values);
	}

	/**
	 *
	 * 创建SQL  in 的查询条件
	 *
	 * @param propertyName property name
	 * @param values the values
	 * @return Criterion
	 */
	public static Criterion in(String propertyName, Collection values) {
		// A null collection throws NullPointerException on toArray().
		return in(propertyName, values.toArray());
	}

	/**
	 *
	 * 创建SQL  not in 的查询条件
	 *
	 * @param propertyName  property name
	 * @param values the values
	 * @return Criterion
	 */
	public static Criterion notIn(String propertyName, Object[] values) {
		if (StringUtils.isBlank(propertyName)) {
			throw new DbException("PropertyName can not empty");
		}
		if (StringUtils.isBlank(values)) {
			throw new DbException("Values can not empty");
		}
		return new NotInExpression(propertyName, values);
	}

	/**
	 *
	 * 创建SQL  not in 的查询条件
	 *
	 * @param propertyName  property name
	 * @param values the values
	 * @return Criterion
	 */
	public static Criterion notIn(String propertyName, Collection values) {
		return notIn(propertyName, values.toArray());
	}

	/**
	 * Apply an "is null" constraint to the named property
	 *
	 * @param propertyName property name
	 * @return Criterion
	 */
	public static Criterion isNull(String propertyName) {
		return new NullExpression(propertyName);
	}

	/**
	 * Apply an "is not null" constraint to the named property
	 *
	 * @param propertyName property name
	 * @return Criterion
	 */
	public static Criterion isNotNull(String propertyName) {
		return new NotNullExpression(propertyName);
	}

	/**
	 *
	 * 创建多个查询条件 并
	 *
	 * @param lhs first expression
	 * @param rhs second expression
	 * @return  LogicalExpression
	 */
	public static LogicalExpression and(Criterion lhs, Criterion rhs) {
		// A null side drops out, like the null criteria skipped by the varargs form.
		return new LogicalExpression(lhs, rhs, " AND ");
	}

	/**
	 *
	 * 创建多个查询条件 并
	 *
	 * @param criterions criterions
	 * @return MultiLogicalExpression, or null if no criterion is given
	 */
	public static MultiLogicalExpression and(Criterion... criterions) {
		List<Criterion> criterionList = new ArrayList<Criterion>();
		if (criterions != null) {
			for (Criterion criterion : criterions) {
				if (criterion != null) {
					criterionList.add(criterion);
				}
			}
		}
		// Returns null when nothing is left after dropping nulls, so callers must handle a missing
		// criterion.
		if (criterionList.size() == 0) {
			return null;
		} else {
			return new MultiLogicalExpression(" AND ", criterionList);
		}
	}

	/**
	 *
	 * 创建多个查询条件 或者
	 *
	 * @param lhs first expression
	 * @param rhs second expression
	 * @return LogicalExpression
	 */
	public static LogicalExpression or(Criterion lhs, Criterion rhs) {
		return new LogicalExpression(lhs, rhs, " OR ");
	}

	/**
	 *
	 * 创建多个查询条件 或者
	 *
	 * @param criterions criterions
	 * @return MultiLogicalExpression, or null if no criterion is given
	 */
	public static MultiLogicalExpression or(Criterion... criterions) {
		List<Criterion> criterionList = new ArrayList<Criterion>();
		if (criterions != null) {
			for (Criterion criterion : criterions) {
				if (criterion != null) {
					criterionList.add(criterion);
				}
			}
		}
		if (criterionList.size() == 0) {
			return null;
		} else {
			return new MultiLogicalExpression(" OR ", criterionList);
		}
	}

	/**
	 * Group expressions together in a single conjunction (A and B and C...)
	 * 
	 * @param propertyNameValues property names and their values
	 * @return Criterion
	 */
	public static Criterion allEq(Map<String, Object> propertyNameValues) {
		Conjunction conj = conjunction();
		for (Map.Entry<String, Object> me : propertyNameValues.entrySet()) {
			// eq returns null for null values, so Junction.add may receive null.
			conj.add(eq(me.getKey(), me.getValue()));
		}
		return conj;
	}

	private static Conjunction conjunction() {
		return new Conjunction();
	}

	/**
	 *
	 * 创建 not 的查询条件
	 *
	 * @param expression Criterion
	 * @return Criterion
	 */
	public static Criterion not(Criterion expression) {
		// The expression is not checked for null here; rendering calls its toSqlString.
		return new NotExpression(expression);
	}
}
