/*
 * Builds an update. set records assignments into two parallel lists, while the inherited
 * AbstractUpdate methods add conditions to a LambdaEntityCriterion created here. The value at
 * index i of paramList belongs to the column at index i of properties.
 */
package cn.zalraria.jpaplus.support.update;

import cn.zalraria.jpaplus.support.lambda.LambdaEntityCriterion;
import cn.zalraria.jpaplus.support.lambda.LambdaUtils;
import cn.zalraria.jpaplus.support.lambda.SFunction;

import java.util.ArrayList;
import java.util.List;

public class LambdaUpdate<T> extends AbstractUpdate<T,LambdaUpdate<T>>  implements Update<LambdaUpdate<T>, T> {

    private final List<String> properties;
    private final List<Object> paramList;

    public LambdaUpdate(Class<T> entity) {
        super.setCriterion(new LambdaEntityCriterion<>(entity, true));
        properties = new ArrayList<>();
        paramList = new ArrayList<>();
    }

    public LambdaUpdate(Class<T> entity, boolean ignoreNullValue) {
        super.setCriterion(new LambdaEntityCriterion<>(entity, ignoreNullValue));
        properties = new ArrayList<>();
        paramList = new ArrayList<>();
    }

    @Override
    public LambdaUpdate<T> set(boolean condition, SFunction<T, ?> column, Object val) {
        // Both lists are appended together so their indexes stay aligned. For example, set(a, "x")
        // then set(b, 3) gives properties [columnToString(a), columnToString(b)] and paramList
        // ["x", 3]. Repeating a column appends it again, and null values are stored as given.
        if (condition) {
            this.properties.add(LambdaUtils.columnToString(column));
            paramList.add(val);
        }
        return typedThis;
    }

    /**
     * These return the live lists, so changes made through them affect this update.
     */
    public List<String> getProperties() {
        return properties;
    }

    public List<Object> getParamList() {
        return paramList;
    }
}
