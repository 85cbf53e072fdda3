package cn.zalraria.jpaplus;

import cn.zalraria.jpaplus.support.GenericEntity;

import java.io.Serializable;
import java.util.List;

import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;

/**
 * A ordinary RowMapper object which just have one column result as return.
 * 
 * @param <T>
 *            the Entity type
 * @param <ID>
 *            the Entity id type
 */
public class SimpleEntityOperationImpl<T extends GenericEntity<ID>, ID extends Serializable> extends AbstractSimpleOperationImpl<T, ID> {

	/**
	 * Typed to ID because the class only ever yields one scalar per row. For example,
	 * EntityFactoryImpl registers one for Long under "java.lang.Long".
	 */
	final RowMapper<ID> rowMapper;

	public SimpleEntityOperationImpl(RowMapper<ID> rowMapper) {
		this.rowMapper = rowMapper;
	}

	@Override
	public ResultSetExtractor<List<ID>> getResultSetExtractor(int rowsExpected) {
		// A new extractor per call. Spring's RowMapperResultSetExtractor uses rowsExpected only as
		// an initial list size, and 0 means unknown.
		return new RowMapperResultSetExtractor<>(rowMapper, rowsExpected);
	}
	
}
