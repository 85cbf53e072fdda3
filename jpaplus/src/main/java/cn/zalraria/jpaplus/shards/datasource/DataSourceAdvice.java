/*
 * Spring before-advice that picks a data source name for each advised call and stores it in
 * DataSourceContextHolder's thread-local for later lookup. The name comes from the target class's
 * DataSource annotation or the default group name. When read/write splitting is on, calls judged
 * read-only go through the configured calculator. afterPropertiesSet must run before any call,
 * because it builds the prefix list and pushes masterNum into the holder. An exception clears the
 * thread's routing state.
 */
package cn.zalraria.jpaplus.shards.datasource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.aop.MethodBeforeAdvice;
import org.springframework.aop.ThrowsAdvice;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * 切换数据库.
 *
 */
public class DataSourceAdvice implements MethodBeforeAdvice, ThrowsAdvice, InitializingBean{

	final Log log = LogFactory.getLog(getClass());

	private ReadOnlyDataSourceCalculator readOnlyDataSourceCalculator = new NonReadOnlyDataSourceCalculator();

	boolean supportReady =false;//默认不支持读写分离

	private int masterNum = 1;

	private int readOnlyNum = 2;

	private String readOnlyMethods="get,query,is,load";

	private List<String> readOnlyMethodList;

	@Override
	public void before(Method method, Object[] args, Object target) throws Throwable {
		// Only an annotation on the target's runtime class is read; method-level annotations are
		// not consulted.
		DataSource ds = target.getClass().getAnnotation(DataSource.class);

		if(log.isInfoEnabled()){
			log.info("Enter method "+target.getClass().getName()+":"+method.getName());
		}

		String dsName;
		int readOnlyDsNum;
		if( ds == null ) {
			dsName = DataSourceGroup.dataSource;
			readOnlyDsNum = readOnlyNum;
		} else {
			dsName = ds.source();
			// A negative annotation value falls back to the field. With the default readOnlyNum()
			// of -1 and the field at 2, two read-only nodes are used.
			readOnlyDsNum = ds.readOnlyNum()>=0 ? ds.readOnlyNum() : readOnlyNum;
		}

		// 如果是只读方法切换到只读数据库.
		if(supportReady && isReadOnlyMethod(method.getName())) {
			// The calculator may append a node number to the name, for example turning
			// "dataSource" into "dataSource2".
			DataSourceContextHolder.setDataSourceType(readOnlyDataSourceCalculator.getDataSource(dsName, masterNum, readOnlyDsNum));
		} else  { //非只读方法则切换到可写的数据库来
			if(log.isInfoEnabled()){
				log.info("Switch to  datasource:" +dsName);
			}
			DataSourceContextHolder.setDataSourceType(dsName);
		}
	}

	/**
	 * 是否只读方法?
	 * @param methodName
	 * @return
	 */
	private boolean isReadOnlyMethod( String methodName ) {
		// 判断是否切换了数据库
		Boolean isUseMaster = DataSourceContextHolder.getUseMaster();
		// Once the thread is marked for the master, later read-like calls stay on it until
		// clearDataSourceType runs.
		if (isUseMaster != null && isUseMaster == true) {
			return false;
		}
		//只读事务按只读方法处理
		if (TransactionSynchronizationManager.isCurrentTransactionReadOnly()) {
			return true;
		}
		//读写事务里的调用都留在主库
		if (TransactionSynchronizationManager.isActualTransactionActive()) {
			return false;
		}
		//方法名以只读前缀开头则为只读方法
		for(String prefix:readOnlyMethodList){
			// This is a plain prefix test, so "getUser" and "isbnLookup" both match.
			if(methodName.startsWith(prefix)){
				return true;
			}
		}
		//进入默认用主库的方法.
		DataSourceContextHolder.setUseMaster(true);
		return false;
	}

	public void afterThrowing(Method m, Object[] args, Object target, Exception ex) throws Throwable {
		// This runs only when an exception is thrown; it removes both the name and the master
		// flag.
		DataSourceContextHolder.clearDataSourceType();
	}

	public void setReadOnlyDataSourceCalculator(
			ReadOnlyDataSourceCalculator readOnlyDataSourceCalculator) {
		this.readOnlyDataSourceCalculator = readOnlyDataSourceCalculator;
	}

	public void setSupportReady(boolean supportReady) {
		this.supportReady = supportReady;
	}

	public void setMasterNum(int masterNum) {
		this.masterNum = masterNum;
	}

	public void setReadOnlyNum(int readOnlyNum) {
		this.readOnlyNum = readOnlyNum;
	}

	public void setReadOnlyMethods(String readOnlyMethods) {
		this.readOnlyMethods = readOnlyMethods;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		if( masterNum < 1 )
			throw new RuntimeException("Master db nodes can not less than 1");
		if( readOnlyNum < 0 )
			throw new RuntimeException("Read only db nodes can not less than 0");
		// With masterNum above 1, DataSourceContextHolder.getDataSourceType spreads writes
		// randomly across masters.
		DataSourceContextHolder.setMasterNum(masterNum);
		readOnlyMethodList = new ArrayList<String>();
		String[] methodPrefixs = readOnlyMethods.split(",");
		if(methodPrefixs != null){
			for(String methodPrefix:methodPrefixs){
				// Trimming lets the property be written as "get, query".
				readOnlyMethodList.add(methodPrefix.trim());
			}
		}
	}
}
