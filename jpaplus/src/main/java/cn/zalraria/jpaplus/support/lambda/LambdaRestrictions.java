package cn.zalraria.jpaplus.support.lambda;

import cn.zalraria.jpaplus.criterion.Criterion;
import cn.zalraria.jpaplus.criterion.IdentifierEqExpression;
import cn.zalraria.jpaplus.criterion.LogicalExpression;
import cn.zalraria.jpaplus.criterion.MatchMode;
import cn.zalraria.jpaplus.criterion.MultiLogicalExpression;
import cn.zalraria.jpaplus.criterion.Restrictions;
import cn.zalraria.jpaplus.criterion.SimpleExpression;
import cn.zalraria.jpaplus.util.StringUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Lambda 片段组装类
 */
@SuppressWarnings("all")
public class LambdaRestrictions<T> {

    //id =====================================================================================
    /**
     * 主键eq
     * */
    public Criterion idEq(Object value) {
        // Takes no column. The value is compared against the entity identifier.
        return new IdentifierEqExpression(value);
    }

    //字段比较=================================================================================
    /**
     * 字段eq
     * @param column lambda column
     * @param value 需要比较的值
     * @return expression
     */
    public SimpleExpression eq(SFunction<T, ?> column, Object value) {
        // Each method here turns the lambda into a property name with columnToString and delegates
        // to the matching Restrictions factory. T ties the column to the entity type at compile
        // time.
        return Restrictions.eq(LambdaUtils.columnToString(column), value);
    }

    /**
     * 字段ne
     * @param column lambda column
     * @param value 需要比较的值
     * @return expression
     */
    public SimpleExpression ne(SFunction<T, ?> column, Object value) {
        return Restrictions.ne(LambdaUtils.columnToString(column), value);
    }

    /**
     * = 或  like  左右模糊
     * @param column lambda column
     * @param value 需要比较的值
     * @return expression
     */
    public SimpleExpression like(SFunction<T, ?> column, Object value) {
        return Restrictions.like(LambdaUtils.columnToString(column), value);
    }

    /**
     * 按匹配模式模糊匹配
     * @param column lambda column
     * @param value 需要比较的值
     * @return expression
     */
    public SimpleExpression like(SFunction<T, ?> column, String value,MatchMode matchMode) {
        // matchMode decides where the wildcards go. The value is passed as given, without
        // trimming.
        return Restrictions.like(LambdaUtils.columnToString(column), value, matchMode);
    }

    /**
     * 不区分大小写匹配
     * @param column lambda column
     * @param value 需要比较的值
     * @return expression
     */
    public Criterion ilike(SFunction<T, ?> column, String value,MatchMode matchMode) {
        return Restrictions.ilike(LambdaUtils.columnToString(column), value, matchMode);
    }

    /**
     * 不区分大小写匹配
     * @param column lambda column
     * @param value 需要比较的值
     * @return expression
     */
    public Criterion ilike(SFunction<T, ?> column, Object value) {
        // Both ilike overloads return Criterion rather than SimpleExpression, unlike like.
        return Restrictions.ilike(LambdaUtils.columnToString(column), value);
    }

    /**
     * 字段 >
     * @param column lambda column
     * @param value 需要比较的值
     * @return expression
     */
    public SimpleExpression gt(SFunction<T, ?> column, Object value) {
        return Restrictions.gt(LambdaUtils.columnToString(column), value);
    }

    /**
     * 字段 <
     * @param column lambda column
     * @param value 需要比较的值
     * @return expression
     */
    public SimpleExpression lt(SFunction<T, ?> column, Object value) {
        return Restrictions.lt(LambdaUtils.columnToString(column), value);
    }

    /**
     * 字段 <=
     * @param column lambda column
     * @param value 需要比较的值
     * @return expression
     */
    public SimpleExpression le(SFunction<T, ?> column, Object value) {
        return Restrictions.le(LambdaUtils.columnToString(column), value);
    }

    /**
     * 字段 >=
     * @param column    lambda column
     * @param value    需要比较的值
     * @return expression
     */
    public SimpleExpression ge(SFunction<T, ?> column, Object value) {
        return Restrictions.ge(LambdaUtils.columnToString(column), value);
    }

    /**
     * 范围比较
     * @param column    lambda column
     * @param lo    需要比较的对象
     * @param hi    需要比较的对象
     * @return expression
     */
    public Criterion between(SFunction<T, ?> column, Object lo, Object hi) {
        // lo and hi are passed in that order. Nothing here checks that lo is not greater than hi.
        return Restrictions.between(LambdaUtils.columnToString(column), lo, hi);
    }

    /**
     * 范围比较
     * @param column lambda column
     * @param values 某个属性的枚举值
     * @return expression
     */
    public Criterion in(SFunction<T, ?> column, Object[] values) {
        // An Object[] argument selects this overload, a Collection the next one. The same split
        // applies to notIn.
        return Restrictions.in(LambdaUtils.columnToString(column), values);
    }

    /**
     * 范围比较
     * @param column lambda column
     * @param values 某个属性的枚举值
     * @return expression
     */
    public Criterion in(SFunction<T, ?> column, Collection values) {
        return Restrictions.in(LambdaUtils.columnToString(column), values);
    }

    /**
     * notIn
     * @param column lambda column
     * @param values 不允许的值
     */
    public Criterion notIn(SFunction<T, ?> column, Object[] values) {
        return Restrictions.notIn(LambdaUtils.columnToString(column), values);
    }

    /**
     * notIn
     * @param column lambda column
     * @param values 不允许的值
     */
    public Criterion notIn(SFunction<T, ?> column, Collection values) {
        return Restrictions.notIn(LambdaUtils.columnToString(column), values);
    }

    //判断null=========================================================
    /**
     * 判断null
     * @param column - lambda column
     * @return expression
     */
    public Criterion isNull(SFunction<T, ?> column) {
        return Restrictions.isNull(LambdaUtils.columnToString(column));
    }

    /**
     * 判断不等于null
     * @param column - lambda column
     * @return expression
     */
    public Criterion isNotNull(SFunction<T, ?> column) {
        return Restrictions.isNotNull(LambdaUtils.columnToString(column));
    }

    // and or=======================================================================
    /**
     * 直接and
     * @param lhs 结果片段
     * @param rhs 结果片段
     * @return and片段
     */
    public LogicalExpression and(Criterion lhs, Criterion rhs) {
        // The two-operand form returns LogicalExpression. The varargs form below returns
        // MultiLogicalExpression for any count of criterions.
        return Restrictions.and(lhs, rhs);
    }

    /**
     * 直接and
     * @param criterions 多个条件
     * @return and片段
     */
    public MultiLogicalExpression and(Criterion... criterions) {
        return Restrictions.and(criterions);
    }

    /**
     * 直接or
     * @param lhs LHS condition
     * @param rhs RHS condition
     * @return OR
     */
    public LogicalExpression or(Criterion lhs, Criterion rhs) {
        return Restrictions.or(lhs, rhs);
    }

    /**
     * 直接or
     * @param criterions 多个条件
     * @return or片段
     */
    public MultiLogicalExpression or(Criterion... criterions) {
        return Restrictions.or(criterions);
    }

    /**
     * Return the negation of an expression
     * @param expression e
     * @return NOT
     */
    public Criterion not(Criterion expression) {
        return Restrictions.not(expression);
    }

    /**
     * 根据多个columnName and 多个columnValue
     * @param columnValues 某个属性的枚举值
     * @return expression
     */
    public Criterion allEq(Map<SFunction<T, ?>, Object> columnValues) {
        // The result is a HashMap, so the input map's entry order is not kept.
        Map<String, Object> values = new HashMap<>();
        // Returns null instead of a criterion when StringUtils.isBlank reports the map blank, so
        // callers must handle null.
        if(StringUtils.isBlank(columnValues)){
            return null;
        }
        for(SFunction<T, ?> column : columnValues.keySet()){
            // If two lambdas resolve to the same property name, the value iterated last wins.
            values.put(LambdaUtils.columnToString(column),columnValues.get(column));
        }
        return Restrictions.allEq(values);
    }


}
