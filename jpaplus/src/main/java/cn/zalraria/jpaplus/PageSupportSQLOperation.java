package cn.zalraria.jpaplus;

/**
 * To use count query for paging.
 * 
 */
public class PageSupportSQLOperation {

	/** The query string. */
	protected String queryString;

	/** The all count string. */
	protected String allCountString;

	/**
	 * Final and stored by reference. Both queries share this array, and the query strings can be
	 * replaced but the parameters cannot.
	 */
	final Object[] params;

	/**
	 * Instantiates a new page support sql operation.
	 * 
	 * @param queryString
	 *            the query string
	 * @param allCountString
	 *            the all count string
	 */
	public PageSupportSQLOperation(String queryString, String allCountString, Object[] params) {
		this.queryString = queryString;
		this.allCountString = allCountString;
		this.params = params;
	}

	/**
	 * Gets the query string.
	 * 
	 * @return the query string
	 */
	public String getQueryString() {
		return queryString;
	}

	/**
	 * Sets the query string.
	 * 
	 * @param queryString
	 *            the new query string
	 */
	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	/**
	 * Gets the all count string.
	 * 
	 * @return the all count string
	 */
	public String getAllCountString() {
		return allCountString;
	}

	/**
	 * Sets the all count string.
	 * 
	 * @param allCountString
	 *            the new all count string
	 */
	public void setAllCountString(String allCountString) {
		this.allCountString = allCountString;
	}

	/**
	 * Gets the params.
	 *
	 * @return the params
	 */
	public Object[] getParams() {
		return params;
	}
	
}
