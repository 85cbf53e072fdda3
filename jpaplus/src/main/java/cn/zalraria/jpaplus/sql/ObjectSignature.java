/*
 * Holds a class name and an optional method name, and joins them into a "Class.method" signature
 * key.
 */
package cn.zalraria.jpaplus.sql;

/**
 * 这个类定义sql的信息.
 * 
 */
public class ObjectSignature {

	protected String objClassName;

	protected String methodName = null;

	/**
	 * 指定持久的class.
	 * 
	 * @param objClassName
	 */
	public ObjectSignature(String objClassName) {
		this.objClassName = objClassName;
	}

	public String getObjectClassName() {
		return objClassName;
	}

	/**
	 * 到这个class中找sql.
	 * 
	 * @param objName
	 * @param methodName
	 * @return
	 */
	public static String toSignature(String objName, String methodName) {
		// For example, ("User", "find") gives "User.find"; a null method name gives "User.null".
		return new StringBuffer(objName).append('.').append(methodName).toString();
	}

	/**
	 * 获取方法名称
	 * @return
	 */
	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String name) {
		methodName = name;
	}

	public String toSignature() {
		return toSignature(getObjectClassName(), methodName);
	}
	
	/**
	 * For subclasses; the class name stays null until they set it.
	 */
	protected ObjectSignature() {
		objClassName = null;
	}
}
