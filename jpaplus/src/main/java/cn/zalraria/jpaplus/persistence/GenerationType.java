package cn.zalraria.jpaplus.persistence;

/**    
 * 主键类型
 *
 */
public enum GenerationType {
	/**
	 * 使用数据库中的表自动生成,类似于Oracle,Mysql等独立的键表中获取键值或者利用segment。
	 */
	TABLE,

	/**
	 * 由底层数据库的身份字段自动生成.
	 * <p>
	 *  比如: <li>Mysql由数据库自己负责主键自动增量<li>Oracle通过序列(sequence);
	 */
	IDENTITY,

	/**
	 * 数据库根据id自增长,也就是主键字段为auto_increment
	 */
	AUTO,

	/**
	 * 128位的UUID
	 */
	UUID,

	/**
	 * 有业务代码自己负责设置主键值
	 **/
	ASSIGNED,

	/**
	 * snowflake算法生成的分布式ID
	 */
	SNOW_FLAKE;
}
