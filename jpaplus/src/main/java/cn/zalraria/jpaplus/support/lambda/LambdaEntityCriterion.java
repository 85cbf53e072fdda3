/*
 * Holds the entity class for a criterion whose parent is built with the chosen ignoreNullValue. It
 * lazily supplies a LambdaRestrictions factory for custom condition fragments.
 */
package cn.zalraria.jpaplus.support.lambda;

public class LambdaEntityCriterion<T> extends AbstractLambdaEntityCriterion<T,LambdaEntityCriterion<T>>{

    /**  该根实体对应的Class */
    protected Class<T> entityClass;

    /** 自定义条件*/
    private LambdaRestrictions<T> restrictions = null;

    /**
     * Leaves ignoreNullValue to the parent's no-argument constructor.
     */
    public LambdaEntityCriterion(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    public LambdaEntityCriterion(Class<T> entityClass, boolean ignoreNullValue) {
        super(ignoreNullValue);
        this.entityClass = entityClass;
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    public LambdaRestrictions<T> criterion(){
        if(restrictions==null){
            // The monitor is the class object, shared by every instance.
            synchronized (LambdaEntityCriterion.class) {
                if (restrictions==null) {
                    restrictions = new LambdaRestrictions<>();
                }
            }
        }
        return restrictions;
    }
}
