package cn.zalraria.jpaplus.support.lambda;

import cn.zalraria.jpaplus.criterion.Criterion;
import cn.zalraria.jpaplus.criterion.CriterionList;
import cn.zalraria.jpaplus.criterion.MatchMode;
import cn.zalraria.jpaplus.support.EntityCriterion;
import cn.zalraria.jpaplus.support.EntityCriterionInterface;
import cn.zalraria.jpaplus.support.Sorting;
import cn.zalraria.jpaplus.util.StringUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 查询条件工具类
 * 
 * 限制查询方式
 *
 */
public abstract class AbstractLambdaEntityCriterion<T,Children extends AbstractLambdaEntityCriterion<T, Children>> implements EntityCriterionInterface {

	/**
	 * Conditions, orders, selects and limits are all stored here. This class only turns lambda
	 * columns into names and forwards.
	 */
	private EntityCriterion entityCriterion;

	/**
	 * Unchecked cast, valid only when Children is the concrete subclass itself, so chained calls
	 * keep the subclass type.
	 */
	protected final Children typedThis = (Children) this;

	/**
	 * 查询条件工具类
	 */
	public AbstractLambdaEntityCriterion() {
		entityCriterion = new EntityCriterion();
	}

	/**
	 * 查询条件工具类
	 *
	 * @param ignoreNullValue 是否忽略为空的参数
	 */
	public AbstractLambdaEntityCriterion(boolean ignoreNullValue) {
		// ignoreNullValue is handed to EntityCriterion; this class does not inspect values itself.
		entityCriterion = new EntityCriterion(ignoreNullValue);
	}

// --------------------------------------- 排序 ----------------------------

    /**
     * 排序
     * @param ordername 排序方式
     *            <p/>
     *            asc 或者 desc
     * @param column
     *            排序字段
     */
    public void addOrder(String ordername, SFunction<T, ?> column) {
		entityCriterion.addOrder(ordername,columnToString(column));
    }

	public void addOrder(String ordername, String column){
		entityCriterion.addOrder(ordername,column);
	}

	/**
	 * Goes through addOrder, while addDescOrder calls entityCriterion directly; both end in the
	 * same addOrder(String, String). Unlike the query wrapper, there is no blank check on the
	 * column.
	 */
	public Children addAscOrder(SFunction<T, ?> column) {
		addOrder("asc",column);
		return typedThis;
	}

	/**
	 * 降序查询
	 * @param column 列
	 * @return
	 */
	public Children addDescOrder(SFunction<T, ?> column){
		entityCriterion.addOrder("desc",columnToString(column));
		return typedThis;
	}

	/**
	 * "="
	 * @param column 列
	 * @param keyvalue 值
	 * @return
	 */
    public Children eq(SFunction<T, ?> column, Object keyvalue) {
		entityCriterion.eq(columnToString(column), keyvalue);
		return typedThis;
    }

	/**
	 * "="
	 * @param condition 判断条件
	 * @param column 列
	 * @param keyvalue 值
	 * @return
	 */
	public Children eq(boolean condition, SFunction<T, ?> column, Object keyvalue) {
		entityCriterion.eq(condition,columnToString(column), keyvalue);
		return typedThis;
	}

    /**
     * map的批量record=?查询
     * @param propertyNameValues
     */
    public Children allEq(Map<SFunction<T, ?>, Object> propertyNameValues) {
        // A blank map adds nothing and returns this unchanged.
        if (StringUtils.isBlank(propertyNameValues)) {
			return typedThis;
		}
		// If two lambdas resolve to the same column name, only one value survives, decided by the
		// iteration order of the input map.
		Map<String, Object> values = new HashMap<>();
		for (SFunction<T, ?> column : propertyNameValues.keySet()) {
			values.put(columnToString(column),propertyNameValues.get(column));
		}
		entityCriterion.allEq(values);
		return typedThis;
    }

	/**
	 * "！="
	 * @param column
	 * @param keyvalue
	 * @return
	 */
    public Children notEq(SFunction<T, ?> column, Object keyvalue) {
		entityCriterion.notEq(columnToString(column), keyvalue);
		return typedThis;
    }


	/**
	 * "！="
	 * @param condition 判断条件
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children notEq(boolean condition, SFunction<T, ?> column, Object keyvalue) {
		entityCriterion.notEq(condition,columnToString(column), keyvalue);
		return typedThis;
	}

	/**
	 * 模糊查询
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children like(SFunction<T, ?> column, Object keyvalue) {
		entityCriterion.like(columnToString(column), keyvalue);
		return typedThis;
	}

	/**
	 * 模糊查询
	 * @param condition 判断条件
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children like(boolean condition, SFunction<T, ?> column, Object keyvalue) {
		entityCriterion.like(condition,columnToString(column), keyvalue);
		return typedThis;
	}

	/**
	 * 模糊查询
	 * @param column
	 * @param keyvalue
	 * @param matchMode
	 * @return
	 */
	public Children like(SFunction<T, ?> column, String keyvalue, MatchMode matchMode) {
		entityCriterion.like(columnToString(column), keyvalue,matchMode);
		return typedThis;
	}

	/**
	 * 模糊查询
	 * @param condition 判断条件
	 * @param column
	 * @param keyvalue
	 * @param matchMode
	 * @return
	 */
	public Children like(boolean condition, SFunction<T, ?> column, String keyvalue,MatchMode matchMode) {
		entityCriterion.like(condition,columnToString(column), keyvalue, matchMode);
		return typedThis;
	}

	/**
	 * ">"
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children gt(SFunction<T, ?> column, Object keyvalue) {
		entityCriterion.gt(columnToString(column), keyvalue);
		return typedThis;
	}

	/**
	 * ">"
	 * @param condition 判断条件
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children gt(boolean condition, SFunction<T, ?> column, Object keyvalue) {
		entityCriterion.gt(condition, columnToString(column), keyvalue);
		return typedThis;
	}

	/**
	 * "<"
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children lt(SFunction<T, ?> column, Object keyvalue) {
		entityCriterion.lt(columnToString(column), keyvalue);
		return typedThis;
	}

	/**
	 * "<"
	 * @param condition 判断条件
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children lt(boolean condition, SFunction<T, ?> column, Object keyvalue) {
		entityCriterion.lt(condition, columnToString(column), keyvalue);
		return typedThis;
	}

	/**
	 * "<="
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children le(SFunction<T, ?> column, Object keyvalue) {
		entityCriterion.le(columnToString(column), keyvalue);
		return typedThis;
	}

	/**
	 * "<="
	 * @param condition 判断条件
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children le(boolean condition, SFunction<T, ?> column, Object keyvalue) {
		entityCriterion.le(condition, columnToString(column), keyvalue);
		return typedThis;
	}


	/**
	 * ">=" 
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children ge(SFunction<T, ?> column, Object keyvalue) {
		entityCriterion.ge(columnToString(column), keyvalue);
		return typedThis;
	}

	/**
	 * ">=" 
	 * @param condition 判断条件
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children ge(boolean condition, SFunction<T, ?> column, Object keyvalue) {
		entityCriterion.ge(condition,columnToString(column), keyvalue);
		return typedThis;
	}

	/**
	 * 不区分字母大小的模糊查询
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children ilike(SFunction<T, ?> column, Object keyvalue) {
		entityCriterion.ilike(columnToString(column), keyvalue);
		return typedThis;
	}

	/**
	 * 不区分字母大小的模糊查询
	 * @param condition 判断条件
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children ilike(boolean condition, SFunction<T, ?> column, Object keyvalue) {
		entityCriterion.ilike(condition,columnToString(column), keyvalue);
		return typedThis;
	}

	/**
	 * 不区分字母大小的模糊查询
	 * @param column
	 * @param keyvalue
	 * @param matchMode
	 * @return
	 */
	public Children ilike(SFunction<T, ?> column, String keyvalue, MatchMode matchMode) {
		entityCriterion.ilike(columnToString(column), keyvalue,matchMode);
		return typedThis;
	}

	/**
	 * 不区分字母大小的模糊查询
	 * @param condition 判断条件
	 * @param column
	 * @param keyvalue
	 * @param matchMode
	 * @return
	 */
	public Children ilike(boolean condition, SFunction<T, ?> column, String keyvalue,MatchMode matchMode) {
		entityCriterion.ilike(condition,columnToString(column), keyvalue, matchMode);
		return typedThis;
	}

	/**
	 * 比较ge和le
	 * @param column 判断列
	 * @param keyvalue1 比较 value1
	 * @param keyvalue2 比较 value2
	 * @return
	 */
	public Children between(SFunction<T, ?> column, Object keyvalue1, Object keyvalue2) {
		// Unlike the query wrapper's between, handling of a missing bound is left entirely to
		// EntityCriterion.
		entityCriterion.between(columnToString(column),keyvalue1,keyvalue2);
		return typedThis;
	}


	/**
	 * 比较ge和le
	 * @param condition 判断条件
	 * @param column 判断列
	 * @param keyvalue1 比较 value1
	 * @param keyvalue2 比较 value2
	 * @return
	 */
	public Children between(boolean condition, SFunction<T, ?> column, Object keyvalue1, Object keyvalue2) {
		entityCriterion.between(condition,columnToString(column), keyvalue1, keyvalue2);
		return typedThis;
	}

	/**
	 * 判断非null值
	 * @param column 判断列
	 * @return
	 */
	public Children isNotNull(SFunction<T, ?> column) {
		entityCriterion.isNotNull(columnToString(column)); return typedThis;
	}


	/**
	 * 判断非null值
	 * @param condition 判断条件
	 * @param column 判断列
	 * @return
	 */
	public Children isNotNull(boolean condition, SFunction<T, ?> column) {
		entityCriterion.isNotNull(condition,columnToString(column)); return typedThis;
	}

	/**
	 * isNull 判断 NULL值
	 * @param column 判断列
	 * @return
	 */
    public Children isNull(SFunction<T, ?> column) {
		entityCriterion.isNull(columnToString(column));
		return typedThis;
    }

	/**
	 * isNull 判断 NULL值
	 * @param condition 判断条件
	 * @param column 判断列
	 * @return
	 */
	public Children isNull(boolean condition, SFunction<T, ?> column) {
		entityCriterion.isNull(condition,columnToString(column));
		return typedThis;
	}


	/**
	 * 对数据库的in查询
	 * @param column 判断列
	 * @param values 数组
	 * @return
	 */
	public Children in(SFunction<T, ?> column, Object... values) {
		entityCriterion.in(columnToString(column), values);
		return typedThis;
	}

	/**
	 * 对数据库的in查询
	 * @param condition 判断条件
	 * @param column 判断列
	 * @param values 数组
	 * @return
	 */
	public Children in(boolean condition, SFunction<T, ?> column, Object... values) {
		entityCriterion.in(condition,columnToString(column), values);
		return typedThis;
	}

	/**
	 * 对数据库的In查询
	 * @param column 判断列
	 * @param values 集合
	 * @return
	 */
	public Children in(SFunction<T, ?> column, Collection values) {
		entityCriterion.in(columnToString(column), values);
		return typedThis;
	}

	/**
	 * 对数据库的In查询
	 * @param condition 判断条件
	 * @param column 判断列
	 * @param values 集合
	 * @return
	 */
	public Children in(boolean condition, SFunction<T, ?> column, Collection values) {
		entityCriterion.in(condition, columnToString(column), values);
		return typedThis;
	}

	/**
	 * 对数据库的not in查询
	 * @param column 判断列
	 * @param values 数组
	 * @return
	 */
	public Children notIn(SFunction<T, ?> column, Object... values) {
		entityCriterion.notIn(columnToString(column), values);
		return typedThis;
	}

	/**
	 * 对数据库的not in查询
	 * @param condition 判断条件
	 * @param column 判断列
	 * @param values 数组
	 * @return
	 */
	public Children notIn(boolean condition, SFunction<T, ?> column, Object... values) {
		entityCriterion.notIn(condition, columnToString(column), values);
		return typedThis;
	}

	/**
	 * 对数据库的notIn查询
	 * @param column 判断列
	 * @param values 集合
	 * @return
	 */
	public Children notIn(SFunction<T, ?> column, Collection values) {
		entityCriterion.notIn(columnToString(column), values);
		return typedThis;
	}

	/**
	 * 对数据库的notIn查询
	 * @param condition 判断条件
	 * @param column 判断列
	 * @param values 集合
	 * @return
	 */
	public Children notIn(boolean condition, SFunction<T, ?> column, Collection values) {
		entityCriterion.notIn(condition, columnToString(column), values);
		return typedThis;
	}

	/**
	 * Every lambda overload resolves its column through this method, so overriding it changes
	 * column naming for all of them.
	 */
	public String columnToString(SFunction<T, ?> column){
		return LambdaUtils.columnToString(column);
	}

	public Children select(SFunction<T, ?>... columns) {
		// With no columns or null, the call is ignored and any earlier selection stays.
		if (StringUtils.isNotBlank(columns)){
			// Each lambda is resolved in argument order, and that order is kept in the array.
			entityCriterion.select(Arrays.stream(columns).map(this::columnToString).toArray(String[]::new));
		}
		return typedThis;
	}

	/**
	 * 限制查询的起始位置和条数，如(0,10)->第0条起查询，查询10条数据
	 *
	 * @param limits int...(0,10)
	 * @return
	 */
	public Children limit(int...limits) {
		// Forwarded unchanged, so how zero, one or more than two values are read is decided by
		// EntityCriterion.
		entityCriterion.limit(limits);
		return typedThis;
	}

	@Override
	public int[] getLimit() {
		return entityCriterion.getLimit();
	}

	public Children selectCount(){
		// Passed through the same select path as resolved columns, but as a literal expression
		// rather than a column name.
		entityCriterion.select("count(*)");
		return typedThis;
	}

	/**
	 * 组合查询条件，建立查询添加，使用or-and加入数据库查询
	 *
	 * @param criterions
	 * @return
	 */
	public Criterion and(Criterion... criterions) {
		// Returns a Criterion rather than Children, so it ends a chain.
		return entityCriterion.and(criterions);
	}

	/**
	 * 添加查询后retun for chaining 方式的写法
	 * 
	 * @param c
	 * @return
	 */
	public Children add(Criterion c) {
		entityCriterion.add(c);
		return typedThis;
	}

	/**
	 * 作为子查询添加or / and
	 * @param c
	 * @return
	 */
	public Children or(Criterion c){
		// A single-argument or(c) call resolves to this fixed-arity overload and returns Children.
		// To get a combined Criterion from one element, pass it as an array.
		entityCriterion.or(c);
		return typedThis;
	}

	/**
	 * 组合查询条件，使用or-and加入数据库查询
	 *
	 * @param criterions
	 * @return
	 */
	public Criterion or(Criterion... criterions) {
		// Only calls with zero or several arguments, or an explicit array, reach this overload.
		return entityCriterion.or(criterions);
	}


    /**
     * 根据主键添加查询语句
     * @param keyvalue
     */
    public Children idEq(Object keyvalue){
		// No column is given; which key column is used is left to EntityCriterion.
		entityCriterion.idEq(keyvalue);
		return typedThis;
    }


	/**
	 * 根据主键添加查询语句
	 * @param condition 判断条件
	 * @param keyvalue
	 */
	public Children idEq(boolean condition ,Object keyvalue){
		entityCriterion.idEq(condition,keyvalue);
		return typedThis;
	}

	@Override
	public CriterionList getCriterionList() {
		return entityCriterion.getCriterionList();
	}

	@Override
	public Sorting getSort() {
		return entityCriterion.getSort();
	}

	@Override
	public String[] getSqlSelect(){
		return entityCriterion.getSqlSelect();
	}

}
