/*
 * Holds table-name mappings for each thread: a start flag, and an insertion-ordered map from an
 * original table name to its replacement name plus a main-table mark. Callers start the context,
 * record names, read them back, and clean() must then run so the ThreadLocal state does not carry
 * over to the thread's next task.
 */
package cn.zalraria.jpaplus.dividetable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 保存动态表名
 *
 */
public class DynamicTableContextHolder {
	
	// 是否开始缓存表名
	private static final ThreadLocal<Boolean> startFlag = new ThreadLocal<Boolean>();
	// 缓存表名的容器
	private static final ThreadLocal<Map<String, TableNameDTO>> contextHolder = new ThreadLocal<Map<String, TableNameDTO>>();
	
	public static void start() {
		startFlag.set(true);
	}
	
	/**
	 * Only the flag's presence is checked, so this stays true from start() until clean().
	 */
	public static boolean isStart() {
		return startFlag.get() != null;
	}
	
	/**
	 * 缓存主表表名
	 * @param tableName
	 */
	public static void setMainTableName(String tableName) {
		// The map is created on first use; LinkedHashMap keeps insertion order, which
		// getFirstTableName relies on.
		Map<String, TableNameDTO> map = contextHolder.get();
		if(map == null) {
			map = new LinkedHashMap<String, DynamicTableContextHolder.TableNameDTO>();
		}
		// A main table maps to itself: setMainTableName("user") stores "user" -> ("user", main).
		map.put(tableName, new TableNameDTO(tableName, true));
		contextHolder.set(map);
	}
	
	/**
	 * 缓存表名
	 * @param originTableName 
	 * @param newTableName
	 */
	public static void setTableName(String originTableName, String newTableName) {
		Map<String, TableNameDTO> map = contextHolder.get();
		if(map == null) {
			map = new LinkedHashMap<String, DynamicTableContextHolder.TableNameDTO>();
		}
		// For example, setTableName("order", "order_01") makes getTableName("order") return
		// "order_01". Setting the same key again replaces the value but keeps the key's first
		// position.
		map.put(originTableName, new TableNameDTO(newTableName, false));
		contextHolder.set(map);
	}
	
	/**
	 * Returns null when nothing has been stored on this thread or the name has no entry.
	 */
	public static String getTableName(String tableName) {
		Map<String, TableNameDTO> map = contextHolder.get();
		if(map == null) {
			return null;
		}
		TableNameDTO tableNameDTO = map.get(tableName);
		if(tableNameDTO == null) {
			return null;
		}
		return tableNameDTO.getTableName();
	}
	
	/**
	 * Returns null when no map exists or the map is empty.
	 */
	public static String getFirstTableName() {
		Map<String, TableNameDTO> map = contextHolder.get();
		if(map == null) {
			return null;
		}
		// The map keeps insertion order, so this is the table name set first.
		Optional<TableNameDTO> first = map.values().stream().findFirst();
		if(first.isPresent()) {
			return first.get().getTableName();
		}
		return null;
	}
	
	/**
	 * Copies the entries into a new HashMap without the main-table mark, so order is not kept;
	 * returns null if nothing was stored.
	 */
	public static Map<String, String> getTableNames() {
		Map<String, TableNameDTO> originalMap = contextHolder.get();
		if(originalMap == null) {
			return null;
		}
		Map<String, String> result = new HashMap<>();
		for(String originalTableName : originalMap.keySet()) {
			TableNameDTO tableNameDTO = originalMap.get(originalTableName);
			result.put(originalTableName, tableNameDTO.getTableName());
		}
		return result;
	}
	
	/**
	 * Both ThreadLocals are removed, so isStart() is false afterwards.
	 */
	public static void clean() {
		contextHolder.remove();
		startFlag.remove();
	}
	
	@Data
	@AllArgsConstructor
	@NoArgsConstructor
	static class TableNameDTO {
		
		private String tableName;
		
		private boolean isMainTable;
		
	}

}
