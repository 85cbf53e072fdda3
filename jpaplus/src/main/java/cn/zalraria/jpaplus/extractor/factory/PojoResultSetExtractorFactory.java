/*
 * Lazily created singleton that picks the Spring JDBC extractor used to map query rows to entity
 * objects. When the entity's id is embedded, it returns a composite-key list extractor given the
 * expected row count; otherwise it returns a plain list extractor.
 */
package cn.zalraria.jpaplus.extractor.factory;

import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.extractor.pojo.ListCompositePojoResultSetExtractor;
import cn.zalraria.jpaplus.extractor.pojo.ListPojoResultSetExtractor;

import java.util.List;

import org.springframework.jdbc.core.ResultSetExtractor;

public class PojoResultSetExtractorFactory {
	// 定义对象锁
	private static Object objLock = new Object();

	private static PojoResultSetExtractorFactory _instance =  null; 

	private PojoResultSetExtractorFactory(){}
	
	/**
	 * The first null check skips locking once the instance exists; the second, inside the lock,
	 * stops two threads that both saw null from each building an instance.
	 */
	public static PojoResultSetExtractorFactory getInstance(){
		if(_instance == null){
			synchronized (objLock) {
				if(_instance == null){
					_instance = new PojoResultSetExtractorFactory();
				}
			}
		}
		return _instance;
	}
	
	@SuppressWarnings("rawtypes")
	public ResultSetExtractor<List<?>> getResultSetExtractor(EntityOperation entityOperation, int rowsExpected) {
		// A null id operation also leads to the plain extractor, which receives no rowsExpected.
		if (entityOperation.getIdOperation() != null && entityOperation.getIdOperation().isEmbedded()) {
			return new ListCompositePojoResultSetExtractor(entityOperation, rowsExpected);
		} else {
			return new ListPojoResultSetExtractor(entityOperation);
		}
	}

}
