/*
 * Builds a delete from the condition methods inherited from AbstractUpdate, which all write into
 * the LambdaEntityCriterion created here. The properties and paramList lists start empty, and this
 * class only exposes them.
 */
package cn.zalraria.jpaplus.support.update;

import cn.zalraria.jpaplus.support.lambda.LambdaEntityCriterion;

import java.util.ArrayList;
import java.util.List;

public class LambdaDelete<T> extends AbstractUpdate<T, LambdaDelete<T>> {

    private final List<String> properties;
    private final List<Object> paramList;


    public LambdaDelete(Class<T> entity) {
        // Unlike LambdaUpdate, the default constructor passes false for ignoreNullValue.
        super.setCriterion(new LambdaEntityCriterion<>(entity, false));
        properties = new ArrayList<>();
        paramList = new ArrayList<>();
    }

    public LambdaDelete(Class<T> entity, boolean ignoreNullValue) {
        super.setCriterion(new LambdaEntityCriterion<>(entity, ignoreNullValue));
        properties = new ArrayList<>();
        paramList = new ArrayList<>();
    }

    public List<String> getProperties() {
        return properties;
    }

    public List<Object> getParamList() {
        return paramList;
    }



}
