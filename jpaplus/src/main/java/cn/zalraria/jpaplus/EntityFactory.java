/*
 * Contract for a shared context that supplies JDBC access, the SQL dialect, id generation
 * settings, the transaction manager and display or cache flags, and keeps a registry of entity
 * operations that is looked up and added to by class name.
 */
package cn.zalraria.jpaplus;

import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.id.factory.IdentifierGeneratorFactory;
import cn.zalraria.jpaplus.id.remote.RemoteIdService;

import org.springframework.jdbc.core.JdbcOperations;
import org.springframework.transaction.PlatformTransactionManager;

public interface EntityFactory {

	JdbcOperations getJdbcTemplate();
	
	Dialect getDialect();
	
	boolean isShowSQL();
	
	boolean isShowSelectSQL();

	Object getBean(String beanName);
	
	EntityOperation<?, ?> getEntityOperation(String className);
	
	EntityOperation<?, ?> registerEntityOperation(String className, EntityOperation<?, ?> entityOperation);
	
	IdentifierGeneratorFactory getIdentifierGeneratorFactory();
	
	PlatformTransactionManager getTransactionManager();

	boolean isUseByteCodeOptimizer();
	
	int getDefaultTimeout();
	
	int getDefaultAllocationSize();

	boolean isCachable();
	
	/**
	 * 制定生成主键的方式
	 */
	String idGeneratorType();

	RemoteIdService getRemoteIdService();
}
