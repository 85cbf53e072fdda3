/*
 * Spring-managed implementation of that context. Once properties are set, it fills in any missing
 * JDBC template, dialect and identifier generator factory from the bean factory or from defaults.
 * It then registers single-column mappers for common scalar types, optionally seeds the snowflake
 * worker, and looks up an optional remote id service. Entity operations live in a concurrent map
 * keyed by class name: reads take no lock, while registration is synchronized so the first
 * operation stored for a name is kept. Spring calls setBeanFactory before afterPropertiesSet,
 * which matters because every lookup goes through the bean factory.
 */
package cn.zalraria.jpaplus;

import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.id.factory.IdentifierGeneratorFactory;
import cn.zalraria.jpaplus.id.factory.internal.DefaultIdentifierGeneratorFactory;
import cn.zalraria.jpaplus.id.idwork.SnowFlakeIdWorker;
import cn.zalraria.jpaplus.id.remote.RemoteIdService;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.jdbc.core.JdbcOperations;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.AbstractPlatformTransactionManager;

public class EntityFactoryImpl implements EntityFactory, InitializingBean, BeanFactoryAware {

	/** The log. */
	final Log log = LogFactory.getLog(getClass());
	
	/** The use byte code re optimizer *. */
	protected boolean useByteCodeOptimizer;

	/** The cache mode *. */
	private boolean cachable = false;
	
	/** The default allocation size *. */
	private int defaultAllocationSize = 0;
	
	/** The worker id *. */
	private Long workerId;
	
	/** The datacenter id *. */
	private Long datacenterId;
	
	/** The show sql *. */
	private boolean showSQL;
	
	/** The show select sql *. */
	private boolean showSelectSQL;
	
	/** The id generator type *. */
	private String idGeneratorType;

	/** The jdbc template. */
	protected JdbcOperations jdbcOperations;
	
	/** The dialect. */
	protected Dialect dialect;
	
	/** The identifierGeneratorFactory jd default impl. */
	protected IdentifierGeneratorFactory identifierGeneratorFactory;

	/** The bean factory. */
	protected BeanFactory beanFactory;
	
	/** The transaction manager. */
	protected PlatformTransactionManager transactionManager;
	
	/** The remote id server. */
	private RemoteIdService remoteIdService;

	/** The entity map. */
	final Map<String, EntityOperation<?, ?>> entityMap = new ConcurrentHashMap<String, EntityOperation<?, ?>>();

	
	/**
	 * Returns null for a name that was never registered.
	 */
	@Override
	public EntityOperation<?, ?> getEntityOperation(String className) {
		return entityMap.get(className);
	}

	/**
	 * Check-then-put runs under the instance lock, so concurrent callers registering the same name
	 * all get back the same stored operation. A later registration for an existing name is ignored
	 * and the existing one is returned. For example, if a caller registered java.lang.Long before
	 * afterPropertiesSet ran, the caller's operation is kept. A null operation makes the put
	 * throw, because ConcurrentHashMap rejects null values.
	 */
	@Override
	public synchronized EntityOperation<?, ?> registerEntityOperation(String className, EntityOperation<?, ?> entityOperation) {
		EntityOperation<?, ?> result = entityMap.get(className);
		if (result == null) {
			log.debug("Register className = " + className + ", entityOperation= " + entityOperation);
			entityMap.put(className, entityOperation);
			return entityOperation;
		} else {
			log.debug("className " + className + " has exists in entityMap");
			return result;
		}
		
	}

	public boolean isShowSQL() {
		return showSQL;
	}


	public void setShowSQL(boolean showSQL) {
		this.showSQL = showSQL;
	}
	
	public boolean isShowSelectSQL() {
		return showSelectSQL;
	}

	public void setShowSelectSQL(boolean showSelectSQL) {
		this.showSelectSQL = showSelectSQL;
	}

	@Override
	public void setBeanFactory(BeanFactory beanFactory) {
		this.beanFactory = beanFactory;
	}
	
	/**
	 * Each dependency is resolved only when it was not injected through a setter, so explicit
	 * configuration always takes precedence over lookup.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		if (jdbcOperations == null) {
			obtainJdbcTemplate();
		}

		if (dialect == null) {
			obtainDialect();
		}
		
		// Must come after the dialect is resolved, because the default factory is constructed with
		// it.
		if (identifierGeneratorFactory == null) {
			identifierGeneratorFactory = new DefaultIdentifierGeneratorFactory(dialect);
		}
		
		// Registration keeps the first entry, so a scalar mapper already registered under the same
		// class name survives this call.
		registerCommonMapper();
		
		//如果设置 了workerId 和 datacenterId时初始化, 否则不处理
		if (workerId != null && datacenterId != null) {
			// With only one of the two ids set, the sequence is left untouched.
			SnowFlakeIdWorker.initSequence(workerId, datacenterId);
		}
		
		if (remoteIdService == null) {
			//如果beanFactory中没有RemoteIdService 实现时不处理
			obtainRemoteIdService();
		}
		
	}
	
	/**
	 * long, int, String, short, double, BigDecimal, float
	 * 注册常用的类型到 mapper对象中
	 */
	private void registerCommonMapper(){
		//注册long
		registerEntityOperation(Long.class.getName(), new SimpleEntityOperationImpl<>((rs, rowNum)->{ return rs.getLong(1); }));
		
		//注册int
		registerEntityOperation(Integer.class.getName(), new SimpleEntityOperationImpl<>((rs, rowNum)->{ return rs.getInt(1); }));
		
		//注册String
		registerEntityOperation(String.class.getName(), new SimpleEntityOperationImpl<>((rs, rowNum)->{ return rs.getString(1); }));
		
		//注册short
		registerEntityOperation(Short.class.getName(), new SimpleEntityOperationImpl<>((rs, rowNum)->{ return rs.getShort(1); }));
		
		//注册double
		registerEntityOperation(Double.class.getName(), new SimpleEntityOperationImpl<>((rs, rowNum)->{ return rs.getDouble(1); }));
		
		//注册BigDecimal
		registerEntityOperation(BigDecimal.class.getName(), new SimpleEntityOperationImpl<>((rs, rowNum)->{ return rs.getBigDecimal(1); }));
		
		//注册Float
		registerEntityOperation(Float.class.getName(), new SimpleEntityOperationImpl<>((rs, rowNum)->{ return rs.getFloat(1); }));
		
	}
	

	@Override
	public JdbcOperations getJdbcTemplate() {
		return jdbcOperations;
	}

	/**
	 * Sets the jdbc template.
	 *
	 * @param jdbcOperations the new jdbc template
	 */
	public void setJdbcTemplate(JdbcOperations jdbcOperations) {
		this.jdbcOperations = jdbcOperations;
	}

	@Override
	public Dialect getDialect() {
		return dialect;
	}

	/**
	 * Sets the dialect.
	 *
	 * @param dialect the new dialect
	 */
	public void setDialect(Dialect dialect) {
		this.dialect = dialect;
	}

	/**
	 * Gets the bean factory.
	 *
	 * @return the bean factory
	 */
	public BeanFactory getBeanFactory() {
		return beanFactory;
	}

	/**
	 * Delegates straight to the bean factory, so it requires setBeanFactory to have run.
	 */
	@Override
	public Object getBean(String beanName){
		return beanFactory.getBean(beanName);
	}
	
	/**
	 * Obtain dialect.
	 */
	private void obtainDialect() {
		// NoUniqueBeanDefinitionException extends NoSuchBeanDefinitionException, so several
		// Dialect beans also lead to the plain fallback.
		try {
			dialect = beanFactory.getBean(Dialect.class);
		} catch (NoSuchBeanDefinitionException e) {
			//如果没有配置Dialect,当普通的 Dialect使用
			dialect = new Dialect();
		}
	}
	
	
	
	
	/**
	 * Obtain jdbc template.
	 */
	private void obtainJdbcTemplate() {
		// Prefers a JdbcOperations bean; otherwise it wraps the DataSource bean in a new
		// JdbcTemplate. If there is no DataSource bean either, that second lookup's exception
		// propagates and fails initialization.
		try {
			jdbcOperations = beanFactory.getBean(JdbcOperations.class);
		} catch (NoSuchBeanDefinitionException e) {
			DataSource dataSource = beanFactory.getBean(DataSource.class);
			jdbcOperations = new JdbcTemplate(dataSource);
		}
	}

	private void obtainRemoteIdService() {
		// When absent, remoteIdService stays null and getRemoteIdService returns null.
		try {
			remoteIdService = beanFactory.getBean(RemoteIdService.class);
		} catch (NoSuchBeanDefinitionException e) {
			//remoteIdService 未配置的时候不处理
		}
	}
	
	@Override
	public IdentifierGeneratorFactory getIdentifierGeneratorFactory() {
		return identifierGeneratorFactory;
	}
	
	/**
	 * Gets the transaction manager.
	 *
	 * @return the transaction manager
	 */
	public PlatformTransactionManager getTransactionManager() {
		return transactionManager;
	}

	/**
	 * Sets the transaction manager.
	 *
	 * @param transactionManager the new transaction manager
	 */
	public void setTransactionManager(PlatformTransactionManager transactionManager) {
		this.transactionManager = transactionManager;
	}
	
	public void setUseByteCodeOptimizer(boolean useByteCodeOptimizer) {
		this.useByteCodeOptimizer = useByteCodeOptimizer;
	}

	@Override
	public boolean isUseByteCodeOptimizer() {
		return useByteCodeOptimizer;
	}
	
	/**
	 * Requires transactionManager to be set and to be an AbstractPlatformTransactionManager;
	 * otherwise the cast or the call throws.
	 */
	@Override
	public int getDefaultTimeout() {
		return ((AbstractPlatformTransactionManager)transactionManager).getDefaultTimeout();
	}

	@Override
	public int getDefaultAllocationSize() {
		return defaultAllocationSize;
	}

	public void setDefaultAllocationSize(int defaultAllocationSize) {
		this.defaultAllocationSize = defaultAllocationSize;
	}
	
	@Override
	public boolean isCachable() {
		return cachable;
	}
	
	/**
	 * Null unless setIdGeneratorType was called, since afterPropertiesSet applies no default.
	 */
	@Override
	public String idGeneratorType() {
		return idGeneratorType;
	}

	public void setCachable(boolean cachable) {
		this.cachable = cachable;
	}
	
	/**
	 * Takes effect only if set before afterPropertiesSet; later changes do not reseed the
	 * sequence.
	 */
	public void setWorkerId(Long workerId) {
		this.workerId = workerId;
	}

	public void setDatacenterId(Long datacenterId) {
		this.datacenterId = datacenterId;
	}
	
	public void setIdGeneratorType(String idGeneratorType) {
		this.idGeneratorType = idGeneratorType;
	}
	
	@Override
	public RemoteIdService getRemoteIdService() {
		return remoteIdService;
	}
}
