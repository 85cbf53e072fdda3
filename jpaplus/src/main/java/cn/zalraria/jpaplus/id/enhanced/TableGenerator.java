/*
 * Hands out primary keys either from a remote id service or from one row of a sequence table,
 * chosen per operation by its generator type. configure must run first: it resolves table and
 * column names, sizes and the id class from the property map, builds the select, update and insert
 * SQL once, and creates a PooledLoOptimizer. In local mode the optimizer is given a callback that,
 * in its own new transaction, locks the sequence row, inserts it on first use and advances it with
 * an optimistic version check. Batch generation either asks the remote service for a count of ids
 * or repeats the single local path once per entity.
 */
package cn.zalraria.jpaplus.id.enhanced;

import cn.zalraria.jpaplus.EntityFactory;
import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.exception.DbException;
import cn.zalraria.jpaplus.exception.IdentifierGenerationException;
import cn.zalraria.jpaplus.id.Configurable;
import cn.zalraria.jpaplus.id.IdentifierGeneratorHelper;
import cn.zalraria.jpaplus.id.IntegralDataTypeHolder;
import cn.zalraria.jpaplus.id.PersistentIdentifierGenerator;
import cn.zalraria.jpaplus.id.remote.RemoteIdService;
import cn.zalraria.jpaplus.model.Result;
import cn.zalraria.jpaplus.model.Results;
import cn.zalraria.jpaplus.model.Status;
import cn.zalraria.jpaplus.support.GenericEntity;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcOperations;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * An enhanced version of table-based id generation.
 * <p/>
 * This strategy makes efficient use of the database through the use of
 * optimizers and granular "segments". Ids can also be obtained from a remote
 * id service.
 * 
 */
public class TableGenerator implements PersistentIdentifierGenerator, Configurable {

	private final Logger log = LoggerFactory.getLogger(TableGenerator.class);

	private String tableName;
	private String pkColumnName;
	private String valueColumnName;
	/**
	 * Key of this generator's row in the sequence table; it is also what the access callback
	 * reports as its tenant identifier.
	 */
	private String pkColumnValue;
	private int initialValue;
	/**
	 * Amount the stored value is advanced per database fetch when the optimizer applies the
	 * increment size to source values; also handed to the optimizer.
	 */
	private int allocationSize;
	private Class<?> returnedClass;

	private JdbcOperations jdbcTemplate;
	private PlatformTransactionManager transactionManager;

	/**
	 * Built once in configure from the resolved names, so they stay null until configure has run.
	 */
	private String selectQuery;
	private String insertQuery;
	private String updateQuery;

	private Optimizer optimizer;

	private boolean showSQL;
	
	private RemoteIdService remoteIdService;

	public Object generatorKey() {
		return tableName;
	}

	public final String getValueColumnName() {
		return valueColumnName;
	}

	public final int getInitialValue() {
		return initialValue;
	}

	public final Optimizer getOptimizer() {
		return optimizer;
	}

	public void configure(EntityFactory entityFactory, Map<String, Object> properties, Dialect dialect)
			throws DbException {
		this.transactionManager = entityFactory.getTransactionManager();
		this.jdbcTemplate = entityFactory.getJdbcTemplate();
		this.showSQL = entityFactory.isShowSQL();

		// Empty strings count as unset, so a blank property falls back to the default.
		tableName = getDefaultValue((String) properties.get("target_table"),
				"ls_sequence");
		pkColumnName = getDefaultValue((String) properties.get("pkColumnName"), "sequence_name");
		valueColumnName = getDefaultValue((String) properties.get("valueColumnName"), "next_val");
		// Defaults to the already resolved table name, so tableName must be set before this line.
		pkColumnValue = getDefaultValue((String) properties.get("pkColumnValue"), tableName);
		// Zero counts as unset here, so an initialValue of 0 becomes 1.
		initialValue = getDefaultValue((Integer) properties.get("initialValue"), 1);

		Integer defaultSize = (Integer) properties.get("allocationSize");
		// A positive allocationSize property wins; otherwise the factory default is used, with
		// null or 0 falling back to 50. For example, a property of -5 with a null factory default
		// gives 50.
		allocationSize = defaultSize != null && defaultSize > 0 ? defaultSize
				: getDefaultValue(entityFactory.getDefaultAllocationSize(), 50);

		// The builders read the name fields, so these calls must follow the assignments above.
		selectQuery = buildSelectQuery(dialect);
		updateQuery = buildUpdateQuery();
		insertQuery = buildInsertQuery();

		Class<?> idClass = (Class) properties.get("idClass");

		this.returnedClass = idClass;

		log.debug("pkColumnValue = " + pkColumnValue);

		optimizer = new PooledLoOptimizer(idClass, allocationSize);
		
		remoteIdService = entityFactory.getRemoteIdService();

	}

	private String getDefaultValue(String value, String defaultValue) {
		if ((value == null) || (value.length() == 0)) {
			return defaultValue;
		}
		return value;
	}

	private Integer getDefaultValue(Integer value, Integer defaultValue) {
		if ((value == null) || (value == 0)) {
			return defaultValue;
		}
		return value;
	}

	protected String buildSelectQuery(Dialect dialect) {
		// Reads the value and version of the row with a row lock held until the surrounding
		// transaction ends.
		return "select " + qualify("tbl", valueColumnName) + ",version from " + tableName	+ " tbl"
				+ " where " + qualify("tbl", pkColumnName) + " = ? for update";

	}

	protected String buildUpdateQuery() {
		// Matches only while both the value and the version are still the ones just read, so a
		// concurrent change makes this update hit 0 rows.
		return "update " + tableName + " set " + valueColumnName + "=?, version = version +1  where "
				+ valueColumnName + " = ? and " + pkColumnName + " = ? and version = ?";
	}

	protected String buildInsertQuery() {
		return "insert into " + tableName + " (" + pkColumnName + ", " + valueColumnName + ",version) " + " values (?,?,?)";
	}

	private IntegralDataTypeHolder makeValue() {
		return IdentifierGeneratorHelper
				.getIntegralDataTypeHolder(returnedClass);
	}

	/**
	 * Get the next value.
	 */
	public Serializable generate(EntityOperation<?, ?> entityOperation, GenericEntity<?> entity) throws DbException {
		// Only the exact string "remote" selects the remote service; any other generator type uses
		// the local table.
		if ("remote".equals(entityOperation.getGeneratorType())) {
			if(remoteIdService==null){
				throw new IdentifierGenerationException("remoteIdService can not be empty when in REMOTE id service mode!");
			}
			Result result = remoteIdService.getSegmentId(entityOperation.getPkColumnValue());
			// Any status other than SUCCESS is turned into an IdentifierGenerationException.
			if(Status.SUCCESS.equals(result.getStatus()))
				return result.getId();
			else{
				throw new IdentifierGenerationException("Get Id for "+entityOperation.getPkColumnValue()+" error when calling remote service!");
			}
		} else {
			return generateIdInLocal();
		}
	}

	/**
	 * Get the next values, one for each entity.
	 */
	public Serializable[] generate(EntityOperation<?, ?> entityOperation, List<GenericEntity<?>> entities)
			throws DbException {
		// A null or empty entity list yields null rather than an empty array.
		if (entities == null || entities.size() == 0) {
			return null;
		}
		if ("remote".equals(entityOperation.getGeneratorType())) {
			if(remoteIdService==null){
				throw new IdentifierGenerationException("remoteIdService can not be empty when in REMOTE id service mode!");
			}
			Results result = remoteIdService.getSegmentIds(entityOperation.getPkColumnValue(), entities.size());
			if(Status.SUCCESS.equals(result.getStatus())){
				// The result length follows the service's array, not entities.size(); each long is
				// boxed into a Long.
				long[] resultLong = result.getIds();
				Serializable[] resultSer = new Serializable[resultLong.length];
				for (int i = 0; i < resultSer.length; i++) {
					resultSer[i] = resultLong[i];
				}
				return resultSer;
			} else{
				throw new IdentifierGenerationException("Get Id for "+entityOperation.getPkColumnValue()+" error when calling remote service!");
			}
		} else {
			Serializable[] result = new Serializable[entities.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = generateIdInLocal();
				// If any local id comes back null, the whole batch returns null and the ids
				// already drawn are dropped.
				if (result[i] == null) {
					return null;
				}
			}
			return result;
		}
	}

	private PreparedStatement prepareStatement(Connection connection, String sql) throws SQLException {
		return connection.prepareStatement(sql);
	}

	/**
	 * Creates the sequence table with a varchar(50) name as primary key plus bigint value and
	 * version columns, matching the names used by the generated queries.
	 */
	public String[] sqlCreateStrings(Dialect dialect) throws DbException {
		return new String[] {
				dialect.getCreateTableString()
						+ " "
						+ tableName
						+ " ( "
						+ pkColumnName
						+ " "
						+ dialect
								.getTypeName(Types.VARCHAR, 50L, 0, 0) 
						+ " not null "
						+ ", "
						+ valueColumnName
						+ " "
						+ dialect.getTypeName(Types.BIGINT)
						+ ", version " + dialect.getTypeName(Types.BIGINT)
						+ ", primary key ( "
						+ pkColumnName
						+ " ) )" 
						+ dialect.getTableTypeString() };
	}

	public String[] sqlDropStrings(Dialect dialect) throws DbException {
		return new String[] { dialect.getDropTableString(tableName) };
	}

	private String qualify(String prefix, String name) {
		if ((name != null) && (prefix != null)) {
			return prefix + "." + name;
		}
		throw new NullPointerException(
				"prefix or name were null attempting to build qualified name");
	}
	
	/**
	 * Builds one info-level log entry and returns the SQL unchanged; for params "a" and 5 the
	 * parameter part reads "Parameters [ a,5]".
	 */
	protected String logSQL(String sql, Object result, Object... params) {
		StringBuilder sb = new StringBuilder(128);
		sb.append("<!-- execute \n\tSQL ").append(sql);
		if (params != null && params.length > 0) {
			sb.append("\n\tParameters [ ");
			for (Object param : params) {
				sb.append(param).append(",");
			}
			// Replaces the trailing comma left by the loop with the closing bracket.
			sb.setCharAt(sb.length() - 1, ']');
		}

		if (result != null) {
			sb.append(",\tResult  " + result + "\n -->");
		}

		log.info(sb.toString());
		return sql;
	}

	private Serializable generateIdInLocal() {
		// The optimizer decides when getNextValue is actually called, so many ids can be served
		// per database hit.
		return optimizer.generate(new AccessCallback() {
			public IntegralDataTypeHolder getNextValue() {
				
				DefaultTransactionDefinition def = new DefaultTransactionDefinition();
				// REQUIRES_NEW makes the sequence row update commit on its own, independent of any
				// transaction the caller holds, so the row lock is released as soon as this fetch
				// ends.
				def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
				final TransactionStatus status = transactionManager.getTransaction(def);
				
				
				try {
					return jdbcTemplate
							.execute(new ConnectionCallback<IntegralDataTypeHolder>(){

								public IntegralDataTypeHolder doInConnection(
										Connection connection)
										throws SQLException, DataAccessException {
									IntegralDataTypeHolder value = makeValue();
									// Used for a newly inserted row; replaced by the stored
									// version when the row already exists.
									long version = 1; // default is version 1
									int count=0;
									int rows;
									// optimistic update on the version column, retried up to 3 times
									do {
										count++;
										ResultSet selectRS = null;
										PreparedStatement selectPS = null;
										PreparedStatement updatePS = null;
										selectPS = prepareStatement(connection, selectQuery);
										try {
											selectPS.setString(1, pkColumnValue);  
											selectRS = selectPS.executeQuery(); 

											// No row yet: the row is inserted at initialValue with
											// version 1, and the update below then advances that
											// fresh row in the same transaction.
											if (!selectRS.next()) {
												value.initialize(initialValue);
												PreparedStatement insertPS = prepareStatement(connection, insertQuery);
												try {
													insertPS.setString(1, pkColumnValue);
													value.bind(insertPS, 2);
													insertPS.setLong(3, version);
													rows = insertPS.executeUpdate();
													if(showSQL){
														logSQL(insertQuery,rows,pkColumnValue,value.makeValue());
													}
												} finally {
													insertPS.close();
												}
											} else {
												// Column 1 is the value and column 2 the version,
												// matching the select list.
												value.initialize(selectRS, 1);
												version = selectRS.getLong(2);
												if(showSQL){
													logSQL(selectQuery,value.makeValue(),pkColumnValue);
												}
											}

											updatePS = prepareStatement(connection, updateQuery);
											try {
												// Works on a copy so value keeps the old number for
												// the WHERE clause and the return. Example: stored
												// 100, allocation 50 and size applied gives an
												// update to 150 where value is 100, and 100 is
												// returned.
												IntegralDataTypeHolder updateValue = value.copy();
												if (optimizer.applyIncrementSizeToSourceValues()) {
													updateValue.add(allocationSize);
												} else {
													updateValue.increment();
												}
												updateValue.bind(updatePS, 1);
												value.bind(updatePS, 2);
												updatePS.setString(3, pkColumnValue);
												updatePS.setLong(4, version);
												rows = updatePS.executeUpdate();
												if(showSQL){
													logSQL(updateQuery,rows,updateValue.makeValue(),value.makeValue(),pkColumnValue,version);
												}
											} catch (SQLException e) {
												log.error("Error happened when processing " + pkColumnValue, e);
												throw e;
											} finally {
												if (updatePS != null)
													updatePS.close();
											}
										} catch (SQLException e) {
											log.error("Update id error", e);
											throw e;
										} finally {
											if (selectRS != null)
												selectRS.close();
											if (selectPS != null)
												selectPS.close();
										}
										// Pauses 10 ms after the second and third attempts,
										// whether or not that attempt succeeded.
										if (count > 1) {
											try {
												Thread.sleep(10);
											} catch (InterruptedException e) {
												Thread.currentThread().interrupt();
												throw new DbException(e);
											}
										}
									} while (rows == 0 && count < 3);
									// All three attempts lost the version race; the exception
									// reaches the outer catch, which rolls the transaction back.
									if (rows == 0) {
										throw new DbException("Can not acquire id ");
									}
									return value;
								}
							});
					
					
				} catch (Exception e) {
					// Any failure, including the DbException above, rolls back the new transaction
					// and is rethrown as a DbException.
					transactionManager.rollback(status);
					throw new DbException("get id error");
				} finally{
					// After a rollback the status is completed, so only a successful fetch is
					// committed here.
					if (!status.isCompleted()) {
						transactionManager.commit(status);
					}
				}
			}

			// Reports the sequence row key, the same value bound as the pk column parameter in
			// every query.
			public String getTenantIdentifier() {
				return pkColumnValue;
			}
		});
	}

}
