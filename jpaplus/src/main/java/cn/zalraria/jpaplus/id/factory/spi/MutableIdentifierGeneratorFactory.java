package cn.zalraria.jpaplus.id.factory.spi;

import cn.zalraria.jpaplus.id.factory.IdentifierGeneratorFactory;

/**
 * Factory whose strategy-to-class registry can be extended or overridden after construction.
 */
public interface MutableIdentifierGeneratorFactory extends IdentifierGeneratorFactory {
	/**
	 * Register an IdentifierGenerator with-in this factory.
	 * 
	 * @param strategy The strategy name.
	 * @param generatorClass The strategy implementor class.
	 */
    void register(String strategy, Class<?> generatorClass);
	
}
