package cn.zalraria.jpaplus.support.update;

import cn.zalraria.jpaplus.support.lambda.SFunction;

import java.io.Serializable;

/**
 * Children is the fluent return type, normally the implementing class itself.
 */
public interface Update<Children, T> extends Serializable {

    /**
     * 设置 字段=val
     *
     * @param column 列
     * @param val    值
     * @return Children
     */
    default Children set(SFunction<T, ?> column, Object val) {
        // Always applies the assignment. val, null included, is passed through.
        return set(true, column, val);
    }

    /**
     * 设置sql column=val，取决于 condition
     *
     * @param condition 是否条件为true
     * @param column    列
     * @param val       值
     * @return Children
     */
    Children set(boolean condition, SFunction<T, ?> column, Object val);

}
