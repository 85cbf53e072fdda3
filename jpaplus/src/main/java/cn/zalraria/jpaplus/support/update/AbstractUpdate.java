package cn.zalraria.jpaplus.support.update;

import cn.zalraria.jpaplus.criterion.Criterion;
import cn.zalraria.jpaplus.criterion.MatchMode;
import cn.zalraria.jpaplus.support.lambda.LambdaEntityCriterion;
import cn.zalraria.jpaplus.support.lambda.SFunction;

import java.util.Collection;
import java.util.Map;

/**
 * Condition builder shared by LambdaUpdate and LambdaDelete. Every method forwards to criterion
 * and returns this, so criterion must be set before the first call or a NullPointerException
 * follows.
 */
public abstract class AbstractUpdate<T, Children extends AbstractUpdate<T, Children>> {
    /**
     * Unchecked cast that holds only when Children is the concrete subclass, as in LambdaUpdate
     * and LambdaDelete.
     */
    protected final Children typedThis = (Children) this;

    protected LambdaEntityCriterion<T> criterion;

    public LambdaEntityCriterion<T> getCriterion() {
        return criterion;
    }

    /**
     * Conditions live in the criterion, so replacing it drops every condition added so far.
     */
    public void setCriterion(LambdaEntityCriterion<T> criterion) {
        this.criterion = criterion;
    }


    public <V> Children allEq(Map<SFunction<T, ?>, Object> propertyNameValues) {
        // The map is handed to criterion as is. The lambda keys are resolved there.
        criterion.allEq(propertyNameValues);
        return typedThis;
    }

    /**
     * 相等
     *
     * @param column 属性
     * @param val    值
     * @return children
     */
    public Children eq(boolean condition, SFunction<T, ?> column, Object val) {
        // With condition false nothing is added. The overloads without a condition call this with
        // true.
        criterion.eq(condition, column, val);
        return typedThis;
    }

    /**
     * 限制查询结果数
     */
    public Children limit(int... limits) {
        // limits is passed through unchanged. How many values are accepted is decided by
        // criterion.
        criterion.limit(limits);
        return typedThis;
    }

    /**
     * 升序
     */
    public Children addAscOrder(SFunction<T, ?> column) {
        criterion.addAscOrder(column);
        return typedThis;
    }

    /**
     * 降序
     */
    public Children addDescOrder(SFunction<T, ?> column) {
        criterion.addDescOrder(column);
        return typedThis;
    }

    /**
     * 相等
     *
     * @param column 属性
     * @param val    值
     * @return children
     */
    public Children eq(SFunction<T, ?> column, Object val) {
        // Always adds the condition. Whether a null val is then ignored depends on the
        // ignoreNullValue the criterion was built with.
        return eq(true, column, val);
    }

    /**
     * 不等于
     *
     * @param column 属性
     * @param val    值
     */
    public Children ne(boolean condition, SFunction<T, ?> column, Object val) {
        // ne and notEq are the same: both call criterion.notEq.
        criterion.notEq(condition, column, val);
        return typedThis;
    }

    /**
     * 不等于
     *
     * @param column 属性
     * @param val    值
     */
    public Children ne(SFunction<T, ?> column, Object val) {
        return ne(true, column, val);
    }


    /**
     * 大于
     *
     * @param column 属性
     * @param val    值
     */
    public Children gt(boolean condition, SFunction<T, ?> column, Object val) {
        criterion.gt(condition, column, val);
        return typedThis;
    }

    /**
     * 大于
     *
     * @param column 属性
     * @param val    值
     */
    public Children gt(SFunction<T, ?> column, Object val) {
        return gt(true, column, val);
    }

    /**
     * 大于等于
     *
     * @param column 属性
     * @param val    值
     */
    public Children ge(boolean condition, SFunction<T, ?> column, Object val) {
        criterion.ge(condition, column, val);
        return typedThis;
    }

    /**
     * 大于等于
     *
     * @param column 属性
     * @param val    值
     */
    public Children ge(SFunction<T, ?> column, Object val) {
        return ge(true, column, val);
    }

    /**
     * 小于
     *
     * @param column 属性
     * @param val    值
     */
    public Children lt(boolean condition, SFunction<T, ?> column, Object val) {
        criterion.lt(condition, column, val);
        return typedThis;
    }

    /**
     * 小于
     *
     * @param column 属性
     * @param val    值
     */
    public Children lt(SFunction<T, ?> column, Object val) {
        return lt(true, column, val);
    }

    /**
     * 小于等于
     *
     * @param column 属性
     * @param val    值
     */
    public Children le(boolean condition, SFunction<T, ?> column, Object val) {
        criterion.le(condition, column, val);
        return typedThis;
    }

    /**
     * 小于等于
     *
     * @param column 属性
     * @param val    值
     */
    public Children le(SFunction<T, ?> column, Object val) {
        return le(true, column, val);
    }

    /**
     * 左右模糊匹配
     *
     * @param column 属性
     * @param val    值
     */
    public Children like(boolean condition, SFunction<T, ?> column, Object val) {
        // Both-sides fuzzy match; any trimming or wrapping of val is left to criterion.
        criterion.like(condition, column, val);
        return typedThis;
    }

    /**
     * 左右模糊匹配
     *
     * @param column 属性
     * @param val    值
     */
    public Children like(SFunction<T, ?> column, Object val) {
        return like(true, column, val);
    }

    /**
     * 不区分大小写 左右模糊匹配
     *
     * @param column 属性
     * @param val    值
     */
    public Children ilike(boolean condition, SFunction<T, ?> column, Object val) {
        criterion.ilike(condition, column, val);
        return typedThis;
    }

    /**
     * 不区分大小写 左右模糊匹配
     *
     * @param column 属性
     * @param val    值
     */
    public Children ilike(SFunction<T, ?> column, Object val) {
        return ilike(true, column, val);
    }

    /**
     * 模式匹配
     *
     * @param column    属性
     * @param val       值
     * @param matchMode 匹配模式
     */
    public Children like(boolean condition, SFunction<T, ?> column, String val, MatchMode matchMode) {
        // The String plus MatchMode overload is chosen only when a MatchMode is passed. Otherwise
        // like resolves to the Object form above.
        criterion.like(condition, column, val, matchMode);
        return typedThis;
    }

    /**
     * 模式匹配
     *
     * @param column    属性
     * @param val       值
     * @param matchMode 匹配模式
     */
    public Children like(SFunction<T, ?> column, String val, MatchMode matchMode) {
        return like(true, column, val, matchMode);
    }

    /**
     * 大于 属性1 小于 属性2
     *
     * @param column 属性
     * @param val1   值
     * @param val2   值
     */
    public Children between(boolean condition, SFunction<T, ?> column, Object val1, Object val2) {
        // val1 is the lower bound and val2 the upper, passed in that order.
        criterion.between(condition, column, val1, val2);
        return typedThis;
    }

    /**
     * 大于 属性1 小于 属性2
     *
     * @param column 属性
     * @param val1   值
     * @param val2   值
     */
    public Children between(SFunction<T, ?> column, Object val1, Object val2) {
        return between(true, column, val1, val2);
    }

    public Children and(Criterion... criterions) {
        // Adds prebuilt criterions, e.g. from LambdaRestrictions, as one AND group. or below does
        // the same with OR.
        criterion.add(criterion.and(criterions));
        return typedThis;
    }

    public Children or(Criterion... criterions) {
        criterion.add(criterion.or(criterions));
        return typedThis;
    }

    /**
     * 非等于
     *
     * @param column   属性
     * @param keyvalue 值
     */
    public Children notEq(boolean condition, SFunction<T, ?> column, Object keyvalue) {
        criterion.notEq(condition, column, keyvalue);
        return typedThis;
    }

    /**
     * 非等于
     *
     * @param column   属性
     * @param keyvalue 值
     */
    public Children notEq(SFunction<T, ?> column, Object keyvalue) {
        return notEq(true, column, keyvalue);
    }

    /**
     * 判断为null
     *
     * @param column 属性
     */
    public Children isNull(boolean condition, SFunction<T, ?> column) {
        criterion.isNull(condition, column);
        return typedThis;
    }

    /**
     * 判断为null
     *
     * @param column 属性
     */
    public Children isNull(SFunction<T, ?> column) {
        // Calls criterion.isNull(column) directly, not the conditional overload with true.
        // isNotNull does the same.
        criterion.isNull(column);
        return typedThis;
    }

    /**
     * 判断不等于null
     *
     * @param column 属性
     */
    public Children isNotNull(boolean condition, SFunction<T, ?> column) {
        criterion.isNotNull(condition, column);
        return typedThis;
    }


    /**
     * 判断不等于null
     *
     * @param column 属性
     */
    public Children isNotNull(SFunction<T, ?> column) {
        criterion.isNotNull(column);
        return typedThis;
    }

    /**
     * 范围比较
     *
     * @param column 属性
     * @param values 某个属性的枚举值
     */
    public Children in(boolean condition, SFunction<T, ?> column, Collection<?> values) {
        criterion.in(condition, column, values);
        return typedThis;
    }

    /**
     * 范围比较
     *
     * @param column 属性
     * @param values 某个属性的枚举值
     */
    public Children in(SFunction<T, ?> column, Collection<?> values) {
        // A Collection argument resolves to this overload. An array or loose values resolve to the
        // varargs form.
        criterion.in(column, values);
        return typedThis;
    }


    /**
     * 范围比较
     *
     * @param column 属性
     * @param values 某个属性的枚举值
     */
    public Children in(boolean condition, SFunction<T, ?> column, Object... values) {
        criterion.in(condition, column, values);
        return typedThis;
    }

    /**
     * 范围比较
     *
     * @param column 属性
     * @param values 某个属性的枚举值
     */
    public Children in(SFunction<T, ?> column, Object... values) {
        // Loose values, e.g. in(col, 1, 2, 3), arrive here as one Object array.
        criterion.in(column, values);
        return typedThis;
    }

    /**
     * 不在 某个范围值
     *
     * @param column 属性
     * @param values Collection
     */
    public Children notIn(boolean condition, SFunction<T, ?> column, Collection<?> values) {
        criterion.notIn(condition, column, values);
        return typedThis;
    }


    /**
     * 不在 某个范围值
     *
     * @param column 属性
     * @param values Collection
     */
    public Children notIn(SFunction<T, ?> column, Collection<?> values) {
        // As with in, a Collection picks this overload and an array or loose values pick the
        // varargs one.
        criterion.notIn(column, values);
        return typedThis;
    }

    /**
     * 不在 某个范围值
     *
     * @param column 属性
     * @param values 某个属性的枚举值
     */
    public Children notIn(boolean condition, SFunction<T, ?> column, Object... values) {
        criterion.notIn(condition, column, values);
        return typedThis;
    }


    /**
     * 不在 某个范围值
     *
     * @param column 属性
     * @param values 某个属性的枚举值
     */
    public Children notIn(SFunction<T, ?> column, Object... values) {
        criterion.notIn(column, values);
        return typedThis;
    }


}
