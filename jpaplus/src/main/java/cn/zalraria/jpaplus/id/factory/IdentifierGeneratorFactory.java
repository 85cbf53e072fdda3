package cn.zalraria.jpaplus.id.factory;

import cn.zalraria.jpaplus.EntityFactory;
import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.id.IdentifierGenerator;

import java.util.Map;

/**
 * 实体ID生成器工厂接口
 *
 */
public interface IdentifierGeneratorFactory {

	/**
	 * @return 返回数据库方言
	 */
	Dialect getDialect();
	

	/**
	 * 创建一个ID生成器
	 * @param entityFactory entity的工厂类
	 * @param strategy ID策略, 比如TABLE
	 * @param generator 在GenerationType中定义的策略
	 * @param config 配置信息, 比如 TableGenerator的配置
	 */
	IdentifierGenerator createIdentifierGenerator(EntityFactory entityFactory, String strategy, String generator, Map<String, Object> config);
	
	/**
     * 获取ID生成器的类
     * 
	 * @param strategy ID策略, 比如TABLE
	 * @param generator 在GenerationType中定义的策略
	 */
	Class getIdentifierGeneratorClass(String strategy, String generator);
	
}
