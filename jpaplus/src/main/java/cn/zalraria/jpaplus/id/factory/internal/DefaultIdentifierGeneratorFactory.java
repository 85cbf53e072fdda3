/*
 * Keeps a registry from strategy names to generator classes and builds configured generators from
 * it. The constructor seeds the registry with the built-in GenerationType names, and register can
 * add or replace entries at any time. createIdentifierGenerator resolves a class through
 * getIdentifierGeneratorClass, instantiates it, and passes the entity factory, config and dialect
 * to configure when the generator is Configurable. A name is resolved by looking up strategy, then
 * generator, and finally by loading strategy as a class name.
 */
package cn.zalraria.jpaplus.id.factory.internal;

import cn.zalraria.jpaplus.EntityFactory;
import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.exception.MappingException;
import cn.zalraria.jpaplus.id.AssignedGenerator;
import cn.zalraria.jpaplus.id.AutoGenerator;
import cn.zalraria.jpaplus.id.Configurable;
import cn.zalraria.jpaplus.id.IdentifierGenerator;
import cn.zalraria.jpaplus.id.IdentityGenerator;
import cn.zalraria.jpaplus.id.SnowFlakeGenerator;
import cn.zalraria.jpaplus.id.UUIDHexGenerator;
import cn.zalraria.jpaplus.id.enhanced.TableGenerator;
import cn.zalraria.jpaplus.id.factory.spi.MutableIdentifierGeneratorFactory;
import cn.zalraria.jpaplus.persistence.GenerationType;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 默认的实体ID生成工厂类
 *
 */
public class DefaultIdentifierGeneratorFactory implements MutableIdentifierGeneratorFactory, Serializable {

	final Log log = LogFactory.getLog(getClass());

	/**
	 * Being transient, this is null after Java deserialization, and that null is what later
	 * reaches configure.
	 */
	private transient Dialect dialect;

	
	/**
	 * 生成器的注册表
	 */
	private ConcurrentHashMap<String, Class<?>> generatorStrategyToClassMap = new ConcurrentHashMap<String, Class<?>>();

	public DefaultIdentifierGeneratorFactory(Dialect dialect) {
		this.dialect = dialect;
		
		// Keys are the enum constant names, so a strategy of "TABLE" resolves to TableGenerator
		// with no class loading.
		register(GenerationType.UUID.name(), UUIDHexGenerator.class );
		register(GenerationType.ASSIGNED.name(), AssignedGenerator.class );
		register(GenerationType.TABLE.name(), TableGenerator.class );
		
		register(GenerationType.AUTO.name(), AutoGenerator.class ); 
		register(GenerationType.IDENTITY.name(), IdentityGenerator.class );
		register(GenerationType.SNOW_FLAKE.name(), SnowFlakeGenerator.class );

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void register(String strategy, Class<?> generatorClass) {
		log.debug("Registering IdentifierGenerator strategy " + strategy + " ->  " + generatorClass.getName());
		// A later registration under the same name replaces the earlier class, so a built-in
		// strategy can be overridden.
		final Class<?> previous = generatorStrategyToClassMap.put(strategy, generatorClass);
		if (previous != null) {
			log.debug("    - overriding " + previous.getName());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Dialect getDialect() {
		return dialect;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IdentifierGenerator createIdentifierGenerator(EntityFactory entityFactory, String strategy, String generator, Map<String, Object> config) {
		try {
			final Class<?> clazz = getIdentifierGeneratorClass(strategy, generator);
			// The class needs an accessible no-arg constructor; a failure here, or a class that is
			// not an IdentifierGenerator, lands in the catch below.
			final IdentifierGenerator identifierGenerator = (IdentifierGenerator) clazz.newInstance();

			if (identifierGenerator instanceof Configurable) {
				( (Configurable) identifierGenerator ).configure(entityFactory, config, dialect);
			}

			return identifierGenerator;
		} catch (Exception e) {
			// The catch also receives the unchecked MappingException from
			// getIdentifierGeneratorClass and wraps it again, adding the entity name taken from
			// config.
			final String entityName = (String) config.get("entity_name");
			throw new MappingException(String.format("Could not instantiate id generator [entity-name=%s], [strategy=%s], [generator=%s]", entityName, strategy, generator), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<?> getIdentifierGeneratorClass(String strategy, String generator) {
		
		Class<?> generatorClass = generatorStrategyToClassMap.get(strategy);
		if (generatorClass == null) {
			generatorClass = generatorStrategyToClassMap.get(generator);
		}
		
		try {
			// Only strategy is tried as a class name, never generator: a strategy "com.x.MyGen"
			// with an unregistered generator is loaded by name.
			if (generatorClass == null) {
				// we have ?hopefully? a fully qualified class name
				generatorClass = classForName(strategy);
			}
			return generatorClass;
		}
		catch (ClassNotFoundException e) {
			throw new MappingException(String.format("Could not interpret id generator strategy [%s]", strategy));
		}
		
	}

	private Class<?> classForName(String name) throws ClassNotFoundException {
		try {
			// The context loader is tried first; any failure there is swallowed, and the attempt
			// falls back to Class.forName.
			final ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
			if ( classLoader != null ) {
				return classLoader.loadClass( name );
			}
		}
		catch ( Throwable ignore ) {
		}
		return Class.forName( name );
	}
	
}
