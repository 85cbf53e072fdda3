package cn.zalraria.jpaplus.dialect;

import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.PropertyMapping;
import cn.zalraria.jpaplus.TypeNames;
import cn.zalraria.jpaplus.dividetable.DynamicTableContextHolder;
import cn.zalraria.jpaplus.exception.DbException;
import cn.zalraria.jpaplus.support.Sorting;

import java.sql.Types;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * SQL方言基类
 * 
 */
public class Dialect {

	/** 类型名映射 */
	private final TypeNames typeNames = new TypeNames();

	/**标准的一些sql key. */
	public static final String WHERE = " WHERE ";
	
	public static final String AND = " AND ";
	
	public static final String OR = " OR ";

	public static final String SELECT = "SELECT ";

	public static final String FROM = "FROM ";

	public static final String DELETE = "DELETE ";

	public static final String COMMA = ", ";

	public static final String PARAM = "=?";

	public static final String DISTINCT = "DISTINCT";

	/** 表示所有列的语句, 默认为"*". */
	private String allColumnsClause;
	
	/**
	 * 限制每页最大纪录数
	 */
	protected Integer maxRecord;

	/**
	 * 构造方法
	 * @param allColumnsClause
	 */
	public Dialect(String allColumnsClause) {
		this.allColumnsClause = allColumnsClause;

		// The base dialect registers VARCHAR with capacity 255 and BIGINT. Other types must be
		// registered by subclasses before getTypeName can resolve them.
		registerColumnType(Types.VARCHAR, 255L, "varchar($l)");
		registerColumnType(Types.BIGINT, Long.MAX_VALUE, "bigint");
	}

	/**
	 * 构造方法
	 * <hr>默认使用"*"标识所有列
	 */
	public Dialect() {
		this("*");
	}

	/**
	 * Build dialect
	 * @param code	code,参见Types.java
	 * @param capacity	column capacity
	 * @param name	type name
	 */
	protected void registerColumnType(int code, long capacity, String name) {
		typeNames.put(code, capacity, name);
	}
	
   /**
    * count语句
    * <pre>
    * select count(*) from entity
    * </pre>
    * @param sb
    * @param entity
    */
	public void count(StringBuilder sb, EntityOperation<?, ?> entity) {
		String fromClause = entity.getFromClause();
		// When a dynamic table context is active, its first table name replaces the whole from
		// clause, so any join or alias in getFromClause() is not kept.
		if (DynamicTableContextHolder.isStart()) {
			String firstTableName = DynamicTableContextHolder.getFirstTableName();
			if (firstTableName != null) {
				fromClause = fromClause.replace(fromClause, firstTableName);
			}
		}
		sb.append(SELECT).append("COUNT(*) ").append(FROM).append(fromClause);
	}
	
	/**
	 * delete语句
	 * @param sb
	 * @param entity
	 */
	public void deleteById(StringBuilder sb, EntityOperation<?, ?> entity) {
		String tableName = entity.getTableName();
		
		if (DynamicTableContextHolder.isStart()) {
			String firstTableName = DynamicTableContextHolder.getFirstTableName();
			if (firstTableName != null) {
				tableName = firstTableName;
			}
		}
		
		sb.append(DELETE).append(FROM).append(tableName);
		
		whereByIdClause(sb, entity);
	}

	/**
	 * where语句, 用于根据id
	 * @param whereClause
	 * @param entity
	 */
	public void whereByIdClause(StringBuilder whereClause,  EntityOperation<?, ?> entity) {
		whereClause.append(WHERE);

		// Needs at least one id column; an empty id array makes the last-column lookup throw. Two
		// ids a, b give " WHERE a=? AND b=?".
		int size = entity.getIdColumns().length;
		for (int i = 0; i < size - 1; i++) {
			whereClause.append(entity.getIdColumns()[i]).append(PARAM);
			whereClause.append(AND);
		}
		whereClause.append(entity.getIdColumns()[size - 1]).append(PARAM);
	}
	
	
	/**
	 * where语句, 用于多个id
	 * @param sb
	 * @param entity
	 * @param idsCount
	 */
	public void whereByIdsClause(StringBuilder sb, EntityOperation<?, ?> entity, int idsCount) {
		final String[] idColumnNames = entity.getIdColumns();
		if (idColumnNames.length > 1) {
			whereByIdsWithMultipleIdColumns(sb, idsCount, idColumnNames);
		} else {
			whereByIdsWithSingleIdColumn(sb, idsCount, idColumnNames[0]);
		}
	}

	/**
	 * 根据多个id列追加where条件
	 * @param whereClause
	 * @param idsCount
	 * @param idColumnNames
	 */
	public void whereByIdsWithMultipleIdColumns(StringBuilder whereClause, int idsCount, String[] idColumnNames) {
		int idColumnsCount = idColumnNames.length;
		whereClause.append(WHERE);
		int totalParams = idsCount * idColumnsCount;
		// The loop steps by the column count, so it runs idsCount times. With 2 ids and columns a,
		// b: " WHERE (a = ? AND b = ?) OR (a = ? AND b = ?)", and parameters are bound one id
		// tuple after another.
		for (int idColumnIdx = 0; idColumnIdx < totalParams; idColumnIdx += idColumnsCount) {
			if (idColumnIdx > 0) {
				whereClause.append(OR);
			}
			whereClause.append("(");
			for (int i = 0; i < idColumnsCount; i++) {
				if (i > 0) {
					whereClause.append(AND);
				}
				whereClause.append(idColumnNames[i]).append(" = ?");
			}
			whereClause.append(")");
		}
	}

	/**
	 * 根据单个id列追加where条件
	 * @param whereClause
	 * @param idsCount
	 * @param idColumn
	 */
	private void whereByIdsWithSingleIdColumn(StringBuilder whereClause, int idsCount, String idColumn) {
		// With 3 ids: " WHERE id IN (?, ?, ?)".
		whereClause.append(WHERE).append(idColumn).append(" IN (").append(repeat("?", COMMA, idsCount)).append(")");
	}

	/**
	 * select all 语句.
	 * @param sb
	 * @param entity
	 */
	public void selectAll(StringBuilder sb, EntityOperation<?, ?> entity) {
		String fromClause = entity.getFromClause();
		if (DynamicTableContextHolder.isStart()) {
			String firstTableName = DynamicTableContextHolder.getFirstTableName();
			if (firstTableName != null) {
				fromClause = fromClause.replace(fromClause, firstTableName);
			}
		}
		sb.append(SELECT).append(entity.getAllColumnsClause()).append(" ").append(FROM).append(fromClause);
	}

	/**
	 * select all 语句
	 * 
	 * <pre>
	 * SELECT * 
	 * FROM (SELECT b.* FROM (...) a LEFT JOIN SLS_CITY_LEVEL b ON a.ID=b.ID ORDER BY id DESC) t
	 * </pre>
	 * 
	 * @param sb
	 * @param entity
	 * @param queryIdString
	 * @param sorting
	 */
	public void selectAll(StringBuilder sb, EntityOperation<?, ?> entity, StringBuilder queryIdString, Sorting sorting) {
		// The id subquery picks the rows, and the LEFT JOIN on every id column brings back the
		// full rows. ORDER BY goes inside the derived table t.
		sb.append(SELECT).append(entity.getAllColumnsClause()).append(" ").append(FROM).append("(SELECT b.* FROM (")
				.append(queryIdString);
		// Uses the mapped table name, not the dynamic table context.
		sb.append(") a LEFT JOIN ").append(entity.getTableName()).append(" b ON ");
		String[] ids = entity.getIdColumns();
		sb.append("a.").append(ids[0]).append("=b.").append(ids[0]);
		if (ids.length > 1) {
			for (int i = 1; i < ids.length; i++) {
				sb.append(" AND a.").append(ids[i]).append("=b.").append(ids[i]);
			}
		}
		sortingClauseIfRequired(sb, entity, sorting);
		sb.append(") t");
	}

	/**
	 * select all 语句.
	 * @param sb
	 * @param entity
	 * @param sqlSelect
	 * @param queryIdString
	 * @param sorting
	 */
	public void selectAll(StringBuilder sb, EntityOperation<?, ?> entity, String[] sqlSelect, StringBuilder queryIdString, Sorting sorting) {
		sb.append(SELECT).append(Arrays.stream(sqlSelect).map(i -> "count(*)".equals(i) ? i : entity.getColumnName(i)).collect(Collectors.joining(","))).append(" ").append(FROM)
				.append("(SELECT b.* FROM (").append(queryIdString);
		sb.append(") a LEFT JOIN ").append(entity.getTableName()).append(" b ON ");
		String[] ids = entity.getIdColumns();
		sb.append("a.").append(ids[0]).append("=b.").append(ids[0]);
		if (ids.length > 1) {
			for (int i = 1; i < ids.length; i++) {
				sb.append(" AND a.").append(ids[i]).append("=b.").append(ids[i]);
			}
		}
		sortingClauseIfRequired(sb, entity, sorting);
		sb.append(") t");
	}

	/**
	 * select id语句.
	 * @param sb
	 * @param entity
	 */
	public void selectId(StringBuilder sb, EntityOperation<?, ?> entity) {
		String fromClause = entity.getFromClause();
		if (DynamicTableContextHolder.isStart()) {
			String firstTableName = DynamicTableContextHolder.getFirstTableName();
			if (firstTableName != null) {
				fromClause = fromClause.replace(fromClause, firstTableName);
			}
		}
		sb.append(SELECT).append(String.join(",", entity.getIdColumns())).append(" ").append(FROM).append(fromClause);
	}
	
	/**
	 * select property语句.
	 * @param sb
	 * @param entity
	 * @param sqlSelect
	 */
	public void selectAll(StringBuilder sb, EntityOperation<?, ?> entity, String[] sqlSelect) {
		String fromClause = entity.getFromClause();
		if (DynamicTableContextHolder.isStart()) {
			String firstTableName = DynamicTableContextHolder.getFirstTableName();
			if (firstTableName != null) {
				fromClause = fromClause.replace(fromClause, firstTableName);
			}
		}
		sb.append(SELECT).append(Arrays.stream(sqlSelect).map(i -> "count(*)".equals(i) ? i : entity.getColumnName(i)).collect(Collectors.joining(","))).append(" ").append(FROM)
				.append(fromClause);
	}

	/**
	 * select 纪录总数语句.
	 * @param sb
	 * @param entity
	 */
	public void selectCountAll(StringBuilder sb, EntityOperation<?, ?> entity) {
		String fromClause = entity.getFromClause();
		if (DynamicTableContextHolder.isStart()) {
			String firstTableName = DynamicTableContextHolder.getFirstTableName();
			if (firstTableName != null) {
				fromClause = fromClause.replace(fromClause, firstTableName);
			}
		}
		sb.append("SELECT COUNT(*) FROM ").append(fromClause);
	}

	/**
	 * 按排序规则排列的select语句.
	 * <pre>
	 * SELECT * FROM Table_Name ORDER BY "id", "name" DESC 
	 * </pre>
	 * 
	 * @param sb
	 * @param entity
	 * @param sort
	 */
	public void selectAllBySorting(StringBuilder sb, EntityOperation<?, ?> entity, Sorting sort) {
		selectAll(sb, entity);
		sortingClauseIfRequired(sb, entity, sort);
	}
	
	/**
	 * select by id
	 * @param sb
	 * @param entity
	 */
	public void selectById(StringBuilder sb, EntityOperation<?, ?> entity) {
		selectAll(sb, entity);
		whereByIdClause(sb, entity); 
	}
	
	/**
	 * select all in ids
	 * @param sb
	 * @param entity
	 * @param idsCount
	 */
	public void selectByIds(StringBuilder sb, EntityOperation<?, ?> entity,int idsCount) {
		// 0 ids adds no WHERE and selects every row. 1 id uses the "id=?" form. More ids use IN,
		// or OR groups for composite keys.
		switch (idsCount) {
		case 0:
			selectAll(sb, entity);
			break;
		case 1:
			selectById(sb, entity);
			break;
		default:
			selectAll(sb, entity);
			whereByIdsClause(sb, entity, idsCount);
			break;
		}
	}
	
	/**
	 * 生成order by 语句
	 * 
	 * <pre>
	 *  ORDER BY "id", "name" DESC
	 *      
	 * </pre>

	 * @param orderByClause
	 * @param entityOperation
	 * @param sort
	 */
	public void sortingClauseIfRequired(StringBuilder orderByClause, EntityOperation<?, ?> entityOperation, Sorting sort) {
		// Only null skips the clause. A non-null sorting always writes " ORDER BY ", so pass null
		// rather than an empty sorting.
		if (sort == null) {
			return;
		}
		orderByClause.append(" ORDER BY ");
		Iterator<Sorting.Ordering> iterator = sort.iterator();
		while (iterator.hasNext()) {
			Sorting.Ordering order = iterator.next();
			// Property names are mapped to columns, so an unknown property fails here instead of
			// reaching the SQL.
			orderByClause.append(entityOperation.getColumnName(order.getPropertyName())).append(" ").append(order.getDirection());
			if (iterator.hasNext()) {
				orderByClause.append(COMMA);
			}
		}
	}

	/**
	 * getting column name
	 * @param entityOperation
	 * @param propertyName
	 * @return
	 */
	public String getColumnName(EntityOperation<?, ?> entityOperation, String propertyName) {
		// Throws DbException for a property with no mapping, naming the entity class.
		PropertyMapping mapping = entityOperation.getMappings().get(propertyName);
		if(mapping == null){
			throw new DbException("Not properties " + propertyName + " in class " + entityOperation.getEntityClass().getName());
		}
		return mapping.getColumnName();
	}
	
	/**
	 * 生成UPDATE语句
	 *
	 * <pre>
	 * update Table_Name set UserName=? where ID =?
	 * </pre>
	 * 
	 * @param entity
	 * @param columns
	 */
	public String update(EntityOperation<?, ?> entity, Map<String, Object> columns) {
		StringBuilder updateQuery = new StringBuilder("UPDATE " + entity.getTableName() + " SET ");
		// The map's iteration order sets the order of the SET parameters. Id values are bound
		// after all of them. Keys go into the SQL as column names unchanged.
		Iterator<Map.Entry<String, Object>> iterator = columns.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Object> column = iterator.next();
			updateQuery.append(column.getKey()).append(" = ?");
			if (iterator.hasNext()) {
				updateQuery.append(", ");
			}
		}
		// The table name comes straight from the entity and ignores the dynamic table context.
		whereByIdClause(updateQuery, entity);
		return updateQuery.toString();
	}
	
	/**
	 * 根据separator连接string
	 * @param s
	 * @param separator
	 * @param count
	 * @return
	 */
	private static String repeat(String s, String separator, int count) {
		// Count 3 gives "?, ?, ?". A count of 0 or 1 still returns one s, and a negative count
		// makes the capacity negative, which throws.
		final StringBuilder string = new StringBuilder((s.length() + separator.length()) * count);
		while (--count > 0) {
			string.append(s).append(separator);
		}
		return string.append(s).toString();
	}

	/**
	 * delete 语句
	 * @param entity
	 * @return
	 */
	public String deleteAll(EntityOperation<?, ?> entity){
		// Unlike deleteById, this ignores the dynamic table context and has no WHERE, so every row
		// is removed.
		return DELETE + FROM + entity.getTableName(); 
	}
	
	/**
	 * count by id 语句
	 * @param sb
	 * @param entity
	 */
	public void countById(StringBuilder sb, EntityOperation<?, ?> entity) {
		// The order matters: count first builds the FROM, then the id WHERE is appended.
		count(sb, entity);
		whereByIdClause(sb, entity);
	}
	
	public String getAllColumnsClause() {
		return allColumnsClause;
	}

	/**
	 * 
	 * @param sb 
	 * @param sql SQL语句
	 * @param offset 跳过记录数
	 * @param limit 每页记录数
	 */
	public void getLimitString(StringBuilder sb, String sql, Long offset, int limit) {
		
		// maxRecord caps the page size in every limit builder. A null maxRecord leaves it
		// uncapped.
		if(maxRecord != null && limit > maxRecord){
			limit = maxRecord;
		}
		
		//如果语句中包括分页语句, 例如[SLS_ORDER, ORDER_ID, XXX=#xxx]表示本表属性为SLS_ORDER, id列为ORDER_ID, 查询参数为XXX
		int startPos = sql.indexOf("[");
		// Only a '[' after the first character is treated as a pager marker. The marker must have
		// at least "table,id", because without a comma the substring calls throw.
		if(startPos>0){
			int endPos = sql.indexOf("]",startPos+1);
			if(endPos<=0){
				throw new RuntimeException("SQL error, not pager table defintion");
			}
			
			// "SELECT * FROM [SLS_ORDER, ORDER_ID, WHERE X=1] o" with offset 20, limit 10 becomes
			// "SELECT * FROM (SELECT b.* FROM (SELECT ORDER_ID FROM SLS_ORDER WHERE X=1 LIMIT 20,
			// 10) a LEFT JOIN SLS_ORDER b ON a.ORDER_ID = b.ORDER_ID) o".
			sb.append(sql, 0, startPos).append("(");
			
			String tableAndId = sql.substring(startPos+1,endPos);
			int pos = tableAndId.indexOf(",");
			String tableName = tableAndId.substring(0,pos);
			
			int pos2 = tableAndId.indexOf(",",pos+1);
			String whereClause ="";
			String id = "";
			if(pos2 > 0 ){
				id = tableAndId.substring(pos+1, pos2);
				whereClause = tableAndId.substring(pos2+1).trim();
			}else{
				id = tableAndId.substring(pos+1);
			}
			
			String pagerTable = "SELECT b.* FROM (SELECT $ID FROM $TABLE $WHERE" + getPagerLimitClause(whereClause, offset, limit) + ") a LEFT JOIN $TABLE b ON a.$ID = b.$ID";
			
			pagerTable = pagerTable.replace("$TABLE", tableName.trim());
			// The third part is inserted as-is right after the table name, so it must carry its
			// own WHERE keyword.
			pagerTable = pagerTable.replace("$WHERE", whereClause);
			pagerTable = pagerTable.replace("$ID", id.trim());
			sb.append(pagerTable);
			sb.append(")");
			
			sb.append(sql.substring(endPos+1));
			
		}else{
			sb.append(sql);
			sb.append(getLimitClause(sql, offset, limit));
		}
	}
	
	/**
	 * 分页子句, 各数据库方言覆盖此方法
	 * @param sql 分页前的语句, 可为null(QBC)
	 * @param offset 跳过记录数, null或不大于0时不跳过
	 * @param limit 每页记录数, 已按maxRecord限制
	 * @return 追加在语句后的分页子句
	 */
	protected String getLimitClause(CharSequence sql, Long offset, int limit) {
		// A null or zero offset writes only " limit n". Otherwise MySQL-style " limit offset,
		// n" is used.
		if(offset != null && offset > 0){
			return " limit " + offset + ", " + limit;
		}else{
			return " limit " + limit;
		}
	}
	
	/**
	 * 分页标记[table,id,where]中id子查询的分页子句, 默认为" LIMIT offset, n"
	 * @param where 标记中的where部分, 可为""
	 * @param offset 跳过记录数
	 * @param limit 每页记录数, 已按maxRecord限制
	 * @return
	 */
	protected String getPagerLimitClause(String where, Long offset, int limit) {
		return " LIMIT " + offset + ", " + limit;
	}
	
	
	/**
	 * LIMIT OFFSET SQL语法
	 * @param limits 0或1或2个参数
	 *     <br>
	 *     如果是1个参数，表示：LIMIT "参数1" 不包括OFFSET
	 *     <br>
	 *     如果是2个参数，表示：LIMIT  "参数1", "参数2" （ (第一个参数)OFFSET,(第二个参数) ）
	 */
	public void getLimitString(StringBuilder sb, int... limits) {
		// A null array, an empty array, or more than two values appends nothing.
		if(limits == null){
			return;
		}
		if(limits.length ==1){
			int limit = limits[0];
			if(maxRecord != null && limit > maxRecord){
				limit = maxRecord;
			}
			sb.append(getLimitClause(sb, null, limit));
			return;
		}
		
		if(limits.length ==2){

			int offset = limits[0];
			int limit = limits[1];
			if(maxRecord != null && limit > maxRecord){
				limit = maxRecord;
			}
			
			sb.append(getLimitClause(sb, (long) offset, limit));
		}
	}
	

	/**
	 * 得到QBC分页，LIMIT的语句
	 * @param offset 跳过记录数
	 * @param limit 每页记录数
	 * @return
	 */
	public String getQBCLimitString(long offset, int limit) {
		if(maxRecord != null && limit > maxRecord){
			limit = maxRecord;
		}
		
		// A zero or negative offset is dropped and only the limit is written.
		return getLimitClause(null, offset, limit);
	}
	
	/**
	 * function to lower case
	 * @return
	 */
	public String getLowercaseFunction() {
		return "lower";
	}

	/**确定是否支持IDENTITY */
	public boolean supportsIdentityColumns() {
		return true;
	}

	/**
	 * 是否支持序列
	 * 
	 * @return boolean
	 */
	public boolean supportsSequences() {
		return false;
	}

	/**
	 * create 语句
	 * @return
	 */
	public String getCreateTableString() {
		return "create table";
	}

	/**
	 * drop 语句
	 * @param tableName
	 * @return
	 */
	public String getDropTableString(String tableName) {
		StringBuilder buf = new StringBuilder("drop table ");
		// With the defaults this gives "drop table if exists T". Subclasses can move "if exists"
		// after the name or add a cascade suffix.
		if (this.supportsIfExistsBeforeTableName()) {
			buf.append("if exists ");
		}
		buf.append(tableName).append(getCascadeConstraintsString());
		if (this.supportsIfExistsAfterTableName()) {
			buf.append(" if exists");
		}
		return buf.toString();
	}

	/**
	 * before table name
	 * @return
	 */
	public boolean supportsIfExistsBeforeTableName() {
		return true;
	}

	/**
	 * after table name
	 * @return
	 */
	public boolean supportsIfExistsAfterTableName() {
		return false;
	}

	/**
	 * 级联约束语句
	 * @return
	 */
	public String getCascadeConstraintsString() {
		return "";
	}

	/**
	 * get type name
	 * 	
	 * @param code
	 * @param length
	 * @param precision
	 * @param scale
	 * @return String
	 * @throws DbException 
	 *             没有找到知道的类型异常
	 */
	public String getTypeName(int code, long length, int precision, int scale) {
		String result = typeNames.get(code, length, precision, scale);
		// A missing mapping is an error rather than a null, so DDL never gets a null type.
		if (result == null) {
			throw new DbException(String.format("No type mapping for java.sql.Types code: %s, length: %s", code, length));
		}
		return result;
	}

	/**
	 * get type name
	 * @param code
	 * @return
	 * @throws DbException 
	 */
	public String getTypeName(int code) throws DbException {
		String result = typeNames.get(code);
		if (result == null) {
			throw new DbException("No default type mapping for (java.sql.Types) " + code);
		}
		return result;
	}

	/**
	 * string table
	 * @return
	 */
	public String getTableTypeString() {
		return "";
	}
	
	/**
	 * 数据库方言, 默认为"mysql"
	 * @return
	 */
	public String getDialectType(){
		return "mysql";  //mysql is default
	}
	
	/**
	 * 限制每页最多纪录数
	 */
	public void setMaxRecord(Integer maxRecord){
		this.maxRecord = maxRecord;
	}
}
