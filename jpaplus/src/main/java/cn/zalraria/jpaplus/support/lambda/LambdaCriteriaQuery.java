/*
 * Builds a paged lambda query for one entity class. Each constructor sets the page fields, then
 * creates a LambdaEntityCriterion for the entity and records the class. All constructors pass
 * ignoreNullValue as true except the one taking PageParams plus a flag, which passes the caller's
 * choice. criterion() lazily supplies a LambdaRestrictions factory that turns column references
 * into Criterion fragments.
 */
package cn.zalraria.jpaplus.support.lambda;

import cn.zalraria.jpaplus.model.PageConstant;
import cn.zalraria.jpaplus.support.PageParams;

/**
 * Lambda 查询条件
 */
public class LambdaCriteriaQuery<T> extends AbstractLambdaCriteriaQuery<T,LambdaCriteriaQuery<T>>{

    private LambdaRestrictions restrictions = null;

    public LambdaCriteriaQuery(Class<T> entityClass) {
        // With no page given, the current page starts at PageConstant.CUR_PAGE.
        this(entityClass,PageConstant.CUR_PAGE);
    }

    public LambdaCriteriaQuery(Class<T> entityClass,String curPage) {
        setCurPage(curPage);
        this.criterion = new LambdaEntityCriterion<T>(entityClass, true);
        this.entityClass = entityClass;
    }

    public LambdaCriteriaQuery(Class<T> entityClass,Integer curPage) {
        setCurPage(curPage);
        this.criterion = new LambdaEntityCriterion<T>(entityClass, true);
        this.entityClass = entityClass;
    }

    public LambdaCriteriaQuery(Class<T> entityClass,Integer pageSize, String curPage) {
        setPageSize(pageSize);
        setCurPage(curPage);
        this.criterion = new LambdaEntityCriterion<T>(entityClass, true);
        this.entityClass = entityClass;
    }

    public LambdaCriteriaQuery(Class<T> entityClass, Integer pageSize, Integer curPage){
        setPageSize(pageSize);
        setCurPage(curPage);
        this.criterion = new LambdaEntityCriterion<T>(entityClass, true);
        this.entityClass = entityClass;
    }

    public LambdaCriteriaQuery(Class<T> entityClass,PageParams pageParams) {
        setPageSize(pageParams.getPageSize());
        setCurPage(pageParams.getCurPage());
        this.criterion = new LambdaEntityCriterion<T>(entityClass, true);
        this.entityClass = entityClass;
    }

    /**
     * This is the only constructor where the caller decides whether null values are ignored.
     */
    public LambdaCriteriaQuery(Class<T> entityClass,PageParams pageParams, boolean ignoreNullValue) {
        this.pageSize = pageParams.getPageSize();
        setCurPage(pageParams.getCurPage());
        this.criterion = new LambdaEntityCriterion<T>(entityClass, ignoreNullValue);
        this.entityClass = entityClass;
    }

    public LambdaRestrictions<T> criterion() {
        // Creation uses double-checked locking, so concurrent first calls still produce a single
        // instance. The lock is on the class object, so this creation is serialized across all
        // instances.
        if(this.restrictions==null){
            synchronized (LambdaCriteriaQuery.class) {
                if (this.restrictions==null) {
                    this.restrictions = new LambdaRestrictions<>();
                }
            }
        }
        return restrictions;
    }

}
