/*
 * Calculator that ignores both node counts and returns the given name unchanged, so read-only
 * calls stay on the writable source. It is DataSourceAdvice's default calculator.
 */
package cn.zalraria.jpaplus.shards.datasource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 计算如果数据源
 *
 */
public class NonReadOnlyDataSourceCalculator  implements ReadOnlyDataSourceCalculator{
	
	final Log log = LogFactory.getLog(getClass());

    @Override
    public String getDataSource(String dsName, int masterNum, int readOnlyNum) {
    	if(log.isInfoEnabled()){
			log.info("Switch to write datasource "+dsName);
		}
        return dsName;
    }

}
