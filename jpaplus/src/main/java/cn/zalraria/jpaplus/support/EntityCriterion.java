/*
 * Collects the pieces of an entity query through chained calls: filter conditions, sort order,
 * selected columns and a row limit. The condition methods wrap a Restrictions criterion in a
 * CriterionOperator and append it to criterionList. The comparison, allEq, idEq and in/notIn
 * methods use addPara, while add, or, between and the null tests use add. The ignoreNullValue
 * flag, set at construction, decides whether blank values are skipped or turned into IS NULL / IS
 * NOT NULL tests, and the boolean-condition overloads bypass that flag. The getters hand the
 * collected state to callers through EntityCriterionInterface.
 */
package cn.zalraria.jpaplus.support;

import cn.zalraria.jpaplus.criterion.Criterion;
import cn.zalraria.jpaplus.criterion.CriterionList;
import cn.zalraria.jpaplus.criterion.CriterionOperator;
import cn.zalraria.jpaplus.criterion.MatchMode;
import cn.zalraria.jpaplus.criterion.Restrictions;
import cn.zalraria.jpaplus.exception.DbException;
import cn.zalraria.jpaplus.util.StringUtils;

import java.util.Collection;
import java.util.Map;

public class EntityCriterion implements EntityCriterionInterface {

	/**
	 * Conditions stay in call order. getCriterionList returns this same instance, so anything a
	 * caller adds to it afterwards becomes part of this query.
	 */
	private  CriterionList criterionList = new CriterionList();
	
	/**
	 * Stays null until the first addOrder call, so getSort returns null when no ordering was
	 * requested.
	 */
	private Sorting sort;
	
	/**
	 * With the default false, a null value is never silently dropped: most value methods turn it
	 * into an IS NULL test, and notEq and notIn turn it into IS NOT NULL.
	 */
	protected boolean ignoreNullValue = false;

	/**
	 * Stays null until select receives a non-blank argument.
	 */
	protected String[] sqlSelect = null; // 属性过滤

	/**
	 * Holds the one or two ints exactly as passed to limit(), or null if limit was never called.
	 */
	protected int[] limit = null;
	
	
	public EntityCriterion() {

	}

	/**
	 * With true, the single-value, map, array and collection methods skip any argument that
	 * StringUtils.isNotBlank rejects, and add no null test for it.
	 */
	public EntityCriterion(boolean ignoreNullValue) {
		this.ignoreNullValue = ignoreNullValue;
	}

	/**
	 * Only builds a combined criterion. The result must be passed to add or or to reach
	 * criterionList.
	 */
	public Criterion and(Criterion... criterions) {
		return Restrictions.and(criterions);
	}

	/**
	 * With ignoreNullValue, a null criterion is skipped; otherwise it is added as is.
	 */
	public EntityCriterion add(Criterion c) {
		if(ignoreNullValue){
			if (c != null) {
				criterionList.add(new CriterionOperator(c));
			}
		} else {
			criterionList.add(new CriterionOperator(c));
		}
		return this;
	}

	/**
	 * Joined to the preceding criterion with " OR " rather than the default operator.
	 */
	public EntityCriterion or(Criterion c) {
		if(ignoreNullValue){
			if (c != null) {
				criterionList.add(new CriterionOperator(" OR ",c));
			}
		} else {
			criterionList.add(new CriterionOperator(" OR ",c));
		}
		return this;
	}

	/**
	 * Like and(...), this returns the combined criterion without adding it.
	 */
	public Criterion or(Criterion... criterions) {
		return Restrictions.or(criterions);
	}

	/**
	 * Any ordername other than exactly "asc", including null or "ASC", gives a descending order.
	 * Orders are appended in call order after the first.
	 */
	public void addOrder(String ordername, String ordervalue) {
		// The direction is picked by exact string match, so addOrder("ASC", "name") sorts name
		// descending.
		if (sort == null) {
			if ("asc".equals(ordername)) {
				sort = new Sorting(Sorting.Ordering.asc(ordervalue));
			} else {
				sort = new Sorting(Sorting.Ordering.desc(ordervalue));
			}
		} else {
			if ("asc".equals(ordername)) {
				sort.addOrder(Sorting.Ordering.asc(ordervalue));
			} else {
				sort.addOrder(Sorting.Ordering.desc(ordervalue));
			}
		}

	}

	/**
	 * Unlike addOrder, these return this for chaining. Example:
	 * addAscOrder("name").addDescOrder("id") creates the Sorting with name ascending and then
	 * appends id descending.
	 */
	public EntityCriterion addAscOrder(String ordervalue) {
		addOrder("asc", ordervalue);
		return this;
	}

	public EntityCriterion addDescOrder(String ordervalue) {
		addOrder("desc", ordervalue);
		return this;
	}

	public EntityCriterion select(String... columns) {
		// A blank argument keeps the earlier selection instead of clearing it.
		if (StringUtils.isNotBlank(columns)) {
			// The array reference itself is kept, so later changes to a caller's array show up in
			// getSqlSelect.
			this.sqlSelect = columns;
		}
		return this;
	}

	/**
	 * Accepts one or two values. Zero values, a blank array, or more than two values throw
	 * DbException.
	 */
	public EntityCriterion limit(int... limits) {
		if (StringUtils.isNotBlank(limits) && limits.length <= 2) {
			// The varargs array is stored directly and is not checked further, so limit(5) keeps a
			// one-element array and limit(0, 10) keeps two elements.
			this.limit = limits;
		} else {
			throw new DbException("limit format error");
		}
		return this;
	}

	/**---------------------------------------实现属性查询的方法---------------------------------------------**/

	public EntityCriterion eq(String keyname, Object keyvalue) {
		// With ignoreNullValue, values that StringUtils.isNotBlank rejects add nothing to the
		// list.
		if (ignoreNullValue) {
			if (StringUtils.isNotBlank(keyvalue)) {
				criterionList.addPara(new CriterionOperator(Restrictions.eq(keyname, keyvalue)));
			}
		} else {
			// Without ignoreNullValue, a null value turns into an IS NULL test. Example:
			// eq("status", null) adds isNull("status").
			criterionList.addPara(new CriterionOperator(keyvalue != null ? Restrictions.eq(keyname, keyvalue) : Restrictions.isNull(keyname)));
		}
		return this;
	}
	
	
	/**
	 * The condition overloads ignore ignoreNullValue: a null value still becomes IS NULL when
	 * condition is true.
	 */
	public EntityCriterion eq(boolean condition, String keyname, Object keyvalue) {
		if(condition){
			criterionList.addPara(new CriterionOperator(keyvalue != null ? Restrictions.eq(keyname, keyvalue) : Restrictions.isNull(keyname)));
		}
		return this;
	}

	/**
	 * There is no IS NULL fallback here because no single key exists. Without ignoreNullValue, a
	 * null or empty map goes to Restrictions.allEq unchanged.
	 */
	public EntityCriterion allEq(Map<String, Object> propertyNameValues) {
		if (ignoreNullValue) {
			if (StringUtils.isNotBlank(propertyNameValues)) {
				criterionList.addPara(new CriterionOperator(Restrictions.allEq(propertyNameValues)));
			}
		} else {
			criterionList.addPara(new CriterionOperator(Restrictions.allEq(propertyNameValues)));
		}
		return this;
	}

	/**
	 * Unlike eq, a null id is not turned into an IS NULL test. Without ignoreNullValue, it goes to
	 * Restrictions.idEq as is.
	 */
	public EntityCriterion idEq(Object keyvalue) {
		if (ignoreNullValue) {
			if (StringUtils.isNotBlank(keyvalue)) {
				criterionList.addPara(new CriterionOperator(Restrictions.idEq(keyvalue)));
			}
		} else {
			criterionList.addPara(new CriterionOperator(Restrictions.idEq(keyvalue)));
		}
		return this;
	}
	
	/**
	 * Adds the id criterion whenever condition is true, with the same pass-through of a null value
	 * as idEq without ignoreNullValue.
	 */
	public EntityCriterion idEq(boolean condition, Object keyvalue) {
		if(condition){
			criterionList.addPara(new CriterionOperator(Restrictions.idEq(keyvalue)));
		}
		return this;
	}

	/**
	 * Not-equal is expressed as greater-than OR less-than on the same value, rather than as a
	 * single criterion. A null value that is not ignored becomes IS NOT NULL.
	 */
	public EntityCriterion notEq(String keyname, Object keyvalue) {
		if (ignoreNullValue) {
			if (StringUtils.isNotBlank(keyvalue)) {
				// Example: notEq("age", 18) adds the single criterion or(gt("age", 18), lt("age",
				// 18)).
				criterionList.addPara(new CriterionOperator(
						Restrictions.or(Restrictions.gt(keyname, keyvalue),Restrictions.lt(keyname, keyvalue))));
			}
		} else {
			criterionList.addPara(new CriterionOperator(keyvalue != null ?
					Restrictions.or(Restrictions.gt(keyname, keyvalue),Restrictions.lt(keyname, keyvalue)) : Restrictions.isNotNull(keyname)));
		}
		return this;
	}
	
	/**
	 * Builds the same gt-OR-lt pair as notEq whenever condition is true, with null giving
	 * isNotNull.
	 */
	public EntityCriterion notEq(boolean condition, String keyname, Object keyvalue) {
		if(condition){
			criterionList.addPara(new CriterionOperator(keyvalue != null ?
					Restrictions.or(Restrictions.gt(keyname, keyvalue),Restrictions.lt(keyname, keyvalue)) : Restrictions.isNotNull(keyname)));
		}
		return this;
	}
	
	/**
	 * The value goes to Restrictions.like without any MatchMode, so any pattern characters must
	 * already be in keyvalue.
	 */
	public EntityCriterion like(String keyname, Object keyvalue) {
		if (ignoreNullValue) {
			if (StringUtils.isNotBlank(keyvalue)) {
				criterionList.addPara(new CriterionOperator(Restrictions.like(keyname, keyvalue)));
			}
		} else {
			criterionList.addPara(new CriterionOperator(keyvalue != null ? Restrictions.like(keyname, keyvalue) : Restrictions.isNull(keyname)));
		}
		return this;
	}

	public EntityCriterion like(boolean condition, String keyname, Object keyvalue) {
		if(condition){
			criterionList.addPara(new CriterionOperator(keyvalue != null ? Restrictions.like(keyname, keyvalue) : Restrictions.isNull(keyname)));
		}
		return this;
	}
	
	/**
	 * The MatchMode is handed to Restrictions.like together with the raw string. A null string
	 * still becomes isNull(keyname) when nulls are not ignored.
	 */
	public EntityCriterion like(String keyname, String keyvalue, MatchMode matchMode) {
		if (ignoreNullValue) {
			if (StringUtils.isNotBlank(keyvalue)) {
				criterionList.addPara(new CriterionOperator(Restrictions.like(keyname, keyvalue, matchMode)));
			}
		} else {
			criterionList.addPara(new CriterionOperator(keyvalue != null ? Restrictions.like(keyname, keyvalue, matchMode) : Restrictions.isNull(keyname)));
		}
		return this;
	}
	
	public EntityCriterion like(boolean condition, String keyname, String keyvalue, MatchMode matchMode) {
		if(condition){
			criterionList.addPara(new CriterionOperator(keyvalue != null ? Restrictions.like(keyname, keyvalue, matchMode) : Restrictions.isNull(keyname)));
		}
		return this;
	}
	

	public EntityCriterion gt(String keyname, Object keyvalue) {
		if (ignoreNullValue) {
			if (StringUtils.isNotBlank(keyvalue)) {
				criterionList.addPara(new CriterionOperator(Restrictions.gt(keyname, keyvalue)));
			}
		} else {
			// A null bound gives isNull, not a comparison. So gt("age", null) with ignoreNullValue
			// false adds isNull("age"), and lt, le and ge below do the same.
			criterionList.addPara(new CriterionOperator(keyvalue != null ? Restrictions.gt(keyname, keyvalue) : Restrictions.isNull(keyname)));
		}
		
		return this;
	}

	public EntityCriterion gt(boolean condition, String keyname, Object keyvalue) {
		if(condition){
			criterionList.addPara(new CriterionOperator(keyvalue != null ? Restrictions.gt(keyname, keyvalue) : Restrictions.isNull(keyname)));
		}
		return this;
	}
	
	public EntityCriterion lt(String keyname, Object keyvalue) {
		if (ignoreNullValue) {
			if (StringUtils.isNotBlank(keyvalue)) {
				criterionList.addPara(new CriterionOperator(Restrictions.lt(keyname, keyvalue)));
			}
		} else {
			criterionList.addPara(new CriterionOperator(keyvalue != null ? Restrictions.lt(keyname, keyvalue) : Restrictions.isNull(keyname)));
		}
		
		return this;
	}
	
	public EntityCriterion lt(boolean condition, String keyname, Object keyvalue) {
		if(condition){
			criterionList.addPara(new CriterionOperator(keyvalue != null ? Restrictions.lt(keyname, keyvalue) : Restrictions.isNull(keyname)));
		}
		return this;
	}

	public EntityCriterion le(String keyname, Object keyvalue) {
		if (ignoreNullValue) {
			if (StringUtils.isNotBlank(keyvalue)) {
				criterionList.addPara(new CriterionOperator(Restrictions.le(keyname, keyvalue)));
			}
		} else {
			criterionList.addPara(new CriterionOperator(keyvalue != null ? Restrictions.le(keyname, keyvalue) : Restrictions.isNull(keyname)));
		}
		return this;
	}
	
	public EntityCriterion le(boolean condition, String keyname, Object keyvalue) {
		if(condition){
			criterionList.addPara(new CriterionOperator(keyvalue != null ? Restrictions.le(keyname, keyvalue) : Restrictions.isNull(keyname)));
		}
		return this;
	}

	public EntityCriterion ge(String keyname, Object keyvalue) {
		if (ignoreNullValue) {
			if (StringUtils.isNotBlank(keyvalue)) {
				criterionList.addPara(new CriterionOperator(Restrictions.ge(keyname, keyvalue)));
			}
		} else {
			criterionList.addPara(new CriterionOperator(keyvalue != null ? Restrictions.ge(keyname, keyvalue) : Restrictions.isNull(keyname)));
		}
		return this;
	}
	
	

	public EntityCriterion ge(boolean condition, String keyname, Object keyvalue) {
		if(condition){
			criterionList.addPara(new CriterionOperator(keyvalue != null ? Restrictions.ge(keyname, keyvalue) : Restrictions.isNull(keyname)));
		}
		return this;
	}

	/**
	 * Follows the same pattern as like, building the criterion with Restrictions.ilike instead.
	 */
	public EntityCriterion ilike(boolean condition, String keyname, Object keyvalue) {
		if(condition){
			criterionList.addPara(new CriterionOperator(keyvalue != null ? Restrictions.ilike(keyname, keyvalue) : Restrictions.isNull(keyname)));
		}
		return this;
	}

	public EntityCriterion ilike(String keyname, Object keyvalue) {
		if (ignoreNullValue) {
			if (StringUtils.isNotBlank(keyvalue)) {
				criterionList.addPara(new CriterionOperator(Restrictions.ilike(keyname, keyvalue)));
			}
		} else {
			criterionList.addPara(new CriterionOperator(keyvalue != null ? Restrictions.ilike(keyname, keyvalue) : Restrictions.isNull(keyname)));
		}
		return this;
	}
	
	public EntityCriterion ilike(boolean condition, String keyname, String keyvalue, MatchMode matchMode) {
		if(condition){
			criterionList.addPara(new CriterionOperator(keyvalue != null ? Restrictions.ilike(keyname, keyvalue, matchMode) : Restrictions.isNull(keyname)));
		}
		return this;
	}
	
	public EntityCriterion ilike(String keyname, String keyvalue, MatchMode matchMode) {
		if (ignoreNullValue) {
			if (StringUtils.isNotBlank(keyvalue)) {
				criterionList.addPara(new CriterionOperator(Restrictions.ilike(keyname, keyvalue, matchMode)));
			}
		} else {
			criterionList.addPara(new CriterionOperator(keyvalue != null ? Restrictions.ilike(keyname, keyvalue, matchMode) : Restrictions.isNull(keyname)));
		}
		return this;
	}

	
	/**
	 * This goes through add rather than addPara, unlike the comparison methods.
	 */
	public EntityCriterion between(String keyname, Object keyvalue1, Object keyvalue2) {
		// With ignoreNullValue, both bounds must be present, or the whole range criterion is
		// dropped.
		if (ignoreNullValue) {
			if (StringUtils.isNotBlank(keyvalue1) && StringUtils.isNotBlank(keyvalue2)) {
				criterionList.add(new CriterionOperator(Restrictions.between(keyname, keyvalue1, keyvalue2)));
			}
		} else {
			// Without ignoreNullValue, null bounds go to Restrictions.between unchanged, because
			// there is no IS NULL fallback for a range.
			criterionList.add(new CriterionOperator(Restrictions.between(keyname, keyvalue1, keyvalue2)));
		}
		return this;
	}
	
	/**
	 * The condition flag alone decides. Null bounds are passed through as in the non-ignoring
	 * branch above.
	 */
	public EntityCriterion between(boolean condition, String keyname, Object keyvalue1, Object keyvalue2) {
		if(condition){
			criterionList.add(new CriterionOperator(Restrictions.between(keyname, keyvalue1, keyvalue2)));
		}
		return this;
	}
	
	public EntityCriterion isNotNull(String propertyName) {
		// Here ignoreNullValue checks the property name, because there is no value to test.
		if (ignoreNullValue) {
			if (StringUtils.isNotBlank(propertyName)) {
				criterionList.add(new CriterionOperator(Restrictions.isNotNull(propertyName)));
			}
		} else {
			criterionList.add(new CriterionOperator(Restrictions.isNotNull(propertyName)));
		}
		return this;
	}
	
	/**
	 * The condition overload adds the test even for a blank property name.
	 */
	public EntityCriterion isNotNull(boolean condition, String propertyName) {
		if(condition){
			criterionList.add(new CriterionOperator(Restrictions.isNotNull(propertyName)));
		}
		return this;
	}

	/**
	 * As with isNotNull, ignoreNullValue checks the property name, since there is no value to
	 * test.
	 */
	public EntityCriterion isNull(String propertyName) {
		if (ignoreNullValue) {
			if (StringUtils.isNotBlank(propertyName)) {
				criterionList.add(new CriterionOperator(Restrictions.isNull(propertyName)));
			}
		} else {
			criterionList.add(new CriterionOperator(Restrictions.isNull(propertyName)));
		}

		return this;
	}
	
	public EntityCriterion isNull(boolean condition, String propertyName) {
		if(condition){
			criterionList.add(new CriterionOperator(Restrictions.isNull(propertyName)));
		}
		return this;
	}
	

	/** ---------------------------------------- IN(…)查询 ---------------------------------------------**/

	public EntityCriterion in(String propertyName, Object... values) {
		// Calling in("status") with no values passes an empty array, not null, so the non-ignoring
		// branch builds Restrictions.in with an empty array rather than isNull.
		if (ignoreNullValue) {
			if (StringUtils.isNotBlank(values)) {
				criterionList.addPara(new CriterionOperator(Restrictions.in(propertyName, values)));
			}
		} else {
			// Only an explicit null array, as in in("status", (Object[]) null), becomes
			// isNull("status").
			criterionList.addPara(new CriterionOperator(values != null ? Restrictions.in(propertyName, values) : Restrictions.isNull(propertyName)));
		}
		return this;
	}
	
	
	public EntityCriterion in(boolean condition, String propertyName, Object... values) {
		if(condition){
			criterionList.addPara(new CriterionOperator(values != null ? Restrictions.in(propertyName, values) : Restrictions.isNull(propertyName)));
		}
		return this;
	}

	/**
	 * A Collection argument is matched to this overload rather than wrapped as one varargs
	 * element. Its emptiness is judged by StringUtils.isNotBlank only when ignoreNullValue is set.
	 */
	public EntityCriterion in(String propertyName, Collection values) {
		if (ignoreNullValue) {
			if (StringUtils.isNotBlank(values)) {
				criterionList.addPara(new CriterionOperator(Restrictions.in(propertyName, values)));
			}
		} else {
			criterionList.addPara(new CriterionOperator(values != null ? Restrictions.in(propertyName, values) : Restrictions.isNull(propertyName)));
		}
		return this;
	}
	
	/**
	 * The collection is passed through when condition is true, with null becoming
	 * isNull(propertyName).
	 */
	public EntityCriterion in(boolean condition, String propertyName, Collection values) {
		if(condition){
			criterionList.addPara(new CriterionOperator(values != null ? Restrictions.in(propertyName, values) : Restrictions.isNull(propertyName)));
		}
		return this;
	}

	/**
	 * A null values argument becomes IS NOT NULL, the negation of in's IS NULL.
	 */
	public EntityCriterion notIn(String propertyName, Object... values) {
		if (ignoreNullValue) {
			if (StringUtils.isNotBlank(values)) {
				criterionList.addPara(new CriterionOperator(Restrictions.notIn(propertyName, values)));
			}
		} else {
			criterionList.addPara(new CriterionOperator(values != null ? Restrictions.notIn(propertyName, values) : Restrictions.isNotNull(propertyName)));
		}
		return this;
	}
	
	/**
	 * A null values argument becomes isNotNull whenever condition is true, regardless of
	 * ignoreNullValue.
	 */
	public EntityCriterion notIn(boolean condition, String propertyName, Object... values) {
		if(condition){
			criterionList.addPara(new CriterionOperator(values != null ? Restrictions.notIn(propertyName, values) : Restrictions.isNotNull(propertyName)));
		}
		return this;
	}

	/**
	 * The Collection form of notIn follows the same rules as the varargs form, including IS NOT
	 * NULL for a null collection.
	 */
	public EntityCriterion notIn(String propertyName, Collection values) {
		if (ignoreNullValue) {
			if (StringUtils.isNotBlank(values)) {
				criterionList.addPara(new CriterionOperator(Restrictions.notIn(propertyName, values)));
			}
		} else {
			criterionList.addPara(new CriterionOperator(values != null ? Restrictions.notIn(propertyName, values) : Restrictions.isNotNull(propertyName)));
		}
		return this;
	}

	public EntityCriterion notIn(boolean condition, String propertyName, Collection values) {
		if(condition){
			criterionList.addPara(new CriterionOperator(values != null ? Restrictions.notIn(propertyName, values) : Restrictions.isNotNull(propertyName)));
		}
		return this;
	}

	
	@Override
	public CriterionList getCriterionList() {
		// The returned list is the live list that the builder methods append to, not a snapshot.
		return criterionList;
	}

	@Override
	public int[] getLimit() {
		// Returns null when limit was never called, and otherwise the stored array itself.
		return limit;
	}

	@Override
	public Sorting getSort() {
		// Returns null when no order was added.
		return sort;
	}

	@Override
	public String[] getSqlSelect() {
		// Returns null unless select was given a non-blank argument.
		return sqlSelect;
	}

}
