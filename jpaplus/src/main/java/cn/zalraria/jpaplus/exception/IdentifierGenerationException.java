/*
 * Unchecked exception thrown when an id value cannot be generated.
 */
package cn.zalraria.jpaplus.exception;

/**
 * 生成主键失败
 */
public class IdentifierGenerationException extends DbException {

	public IdentifierGenerationException(String msg) {
		super(msg);
	}
}
