/*
 * Three string constants naming a generator kind: default, local or remote.
 */
package cn.zalraria.jpaplus.persistence;

public interface GeneratorType {
	public static final String DEFAULT = "default";
	public static final String LOCAL = "local";
	public static final String REMOTE = "remote";
}
