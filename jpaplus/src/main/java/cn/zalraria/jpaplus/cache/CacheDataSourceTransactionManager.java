/*
 * Extends the Spring data-source transaction manager so that each new transaction opens a
 * thread-bound SQL result cache through SQLCacheSupport, and each finished transaction discards
 * that cache.
 */
package cn.zalraria.jpaplus.cache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;

public class CacheDataSourceTransactionManager  extends DataSourceTransactionManager  {
	
	private static final Logger log=LoggerFactory.getLogger(CacheDataSourceTransactionManager.class);

	@Override
	protected void doBegin(Object transaction, TransactionDefinition definition) {		
    	super.doBegin(transaction, definition);	    	
		log.debug("---> Begin sql cache for transaction {}" , transaction);
		// This runs after super.doBegin, so a failed begin never opens a cache.
		SQLCacheSupport.beginCache();
	}

	@Override
	protected void doCleanupAfterCompletion(Object transaction) {		
    	super.doCleanupAfterCompletion(transaction);
    	log.debug("---> End sql cache for transaction {}" , transaction);
    	// Cleanup runs after both commit and rollback, so the cache does not outlive the
    	// transaction.
    	SQLCacheSupport.endCache();
	}

}
