package cn.zalraria.jpaplus.id.remote;

import cn.zalraria.jpaplus.model.Result;
import cn.zalraria.jpaplus.model.Results;

/**
 * 远程ID生成服务
 *
 */
public interface RemoteIdService {

	/**
	 * 获得ID段
	 * @param segement id 段
	 */
	Result getSegmentId(String segement);
	
	/**
	 * 获得ID段
	 * @param segement id 段
	 * @param count 返回ID的数量
	 */
	Results getSegmentIds(String segement, int count);
	
	/**
	 * 获得SnowFlake ID
	 */
	Result getSnowflakeId(String businessName);

	/**
	 * 获得SnowFlake ID
	 * @param count 返回ID的数量
	 */
	Results getSnowflakeIds(String businessName, int count);
}
