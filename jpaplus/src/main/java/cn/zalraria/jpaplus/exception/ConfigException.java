package cn.zalraria.jpaplus.exception;

/**
 * The Class ConfigException.
 */
public class ConfigException extends Exception {
	/**
	 * Checked exception, so callers must catch or declare it; it holds only message and cause.
	 */
	public ConfigException() {
		super();
	}

	/**
	 * Instantiates a new config exception.
	 * 
	 * @param msg
	 *            the msg
	 */
	public ConfigException(String msg) {
		super(msg);
	}

	/**
	 * Instantiates a new config exception.
	 * 
	 * @param msg
	 *            the msg
	 * @param throwable
	 *            the throwable
	 */
	public ConfigException(String msg, Throwable throwable) {
		super(msg, throwable);
	}
}
