/*
 * Strategy that maps a source name and node counts to the bean name to use.
 */
package cn.zalraria.jpaplus.shards.datasource;

/**
 * 计算只读的数据源
 *
 */
public interface ReadOnlyDataSourceCalculator {

	
	String getDataSource(String dsName, int masterNum, int readOnlyNum);
}
