package cn.zalraria.jpaplus.model;

/**
 *  Transactional state of the record
 */
public enum Status {

	/**
	 * Outcome of a record's transaction: completed normally, or ended by an exception.
	 */
	SUCCESS,

	EXCEPTION;
}
