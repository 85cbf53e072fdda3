package cn.zalraria.jpaplus.shards.datasource;

import java.util.concurrent.ThreadLocalRandom;

/**
 * 数据库上下文
 * 每个线程各自拿自己的
 *
 */
public class DataSourceContextHolder {

	/**
	 * Per-thread source name, null until an advice sets it.
	 */
	private static final ThreadLocal<String> contextHolder = new ThreadLocal<String>();

	// 标记当前线程是否需要切换到主库
	private static final ThreadLocal<Boolean> useMaster = new ThreadLocal<Boolean>();

	/**
	 * Overwritten by DataSourceAdvice.afterPropertiesSet.
	 */
	static int masterNum = 1; //默认1个主库

	// 设置数据源名
	public static void setDataSourceType(String datasource) {
		contextHolder.set(datasource);
	}

	// 获取数据源名,多个主库时随机选一个
	public static String getDataSourceType() {
		String name = contextHolder.get();
		if( name == null )
			name = DataSourceGroup.dataSource;
		// The suffix is appended only to a name that has no number yet. With masterNum 3 and
		// "dataSource" stored, each call picks "dataSource", "dataSource1" or "dataSource2".
		if( masterNum > 1 && !Character.isDigit(name.charAt(name.length() - 1)) ) {
			int randomDS = ThreadLocalRandom.current().nextInt(masterNum);
			if( randomDS > 0 ) {
				name += randomDS;
			}
		}

		return name;
	}

	public static void clearDataSourceType() {
		// Both thread locals are removed, so a pooled thread carries nothing into its next task.
		contextHolder.remove();
		useMaster.remove();
	}

	public static Boolean getUseMaster() {
		return useMaster.get();
	}

	// 设置是否使用master,是master则写，否则从slave中读取
	public static void setUseMaster(Boolean isUseMaster) {
		useMaster.set(isUseMaster);
	}

	public static void setMasterNum(int masterNum) {
		DataSourceContextHolder.masterNum = masterNum;
	}
}
