/*
 * Unchecked exception for entity mapping errors, such as a class with no @Id property.
 */
package cn.zalraria.jpaplus.exception;

/**
 * 实体与表之间映射错误
 */
public class MappingException extends DbException {

	public MappingException(String msg) {
		super(msg);
	}

	public MappingException(String msg, Throwable throwable) {
		super(msg, throwable);
	}
}
