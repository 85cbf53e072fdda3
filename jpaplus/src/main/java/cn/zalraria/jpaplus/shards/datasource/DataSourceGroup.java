/*
 * Holds the default and ID data source bean names as shared constants.
 */
package cn.zalraria.jpaplus.shards.datasource;

import java.io.Serializable;

/**
 * 数据源分组
 *
 */
public class DataSourceGroup implements Serializable  {

	public static final String dataSource = "dataSource";

	public static final String idDataSource = "idDataSource";
}
