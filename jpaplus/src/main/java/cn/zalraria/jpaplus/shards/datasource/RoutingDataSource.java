/*
 * Spring routing DataSource whose lookup key, taken each time a connection is requested, is
 * whatever DataSourceContextHolder.getDataSourceType returns then.
 */
package cn.zalraria.jpaplus.shards.datasource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 按DataSourceContextHolder中的数据源名路由的DataSource.
 * <p>
 * 调用方用setTargetDataSources把"dataSource"、"dataSource1"……映射到各自的数据源.
 */
public class RoutingDataSource extends AbstractRoutingDataSource {

	@Override
	protected Object determineCurrentLookupKey() {
		return DataSourceContextHolder.getDataSourceType();
	}
}
