package cn.zalraria.jpaplus.support.lambda;

/**
 * lambda查询 条件Map
 */
public class LambdaQueryMap<T> extends AbstractLambdaQueryMap<T, LambdaQueryMap<T>> {

}
