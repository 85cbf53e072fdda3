package cn.zalraria.jpaplus.criterion;

/**
 * 以属性名构造查询条件, 与LambdaRestrictions对应; 方法即Restrictions的工厂方法.
 */
public class SimpleRestrictions extends Restrictions {

}
