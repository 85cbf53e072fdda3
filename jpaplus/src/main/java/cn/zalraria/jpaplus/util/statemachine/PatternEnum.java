/*
 * Each constant names a brace mode chosen from marker characters.
 */
package cn.zalraria.jpaplus.util.statemachine;

public enum PatternEnum {
	NO_REPLACE,
	QUESTION_MARK,
	BLANK_BRACE,
	COLON,
	IN,
	COLON_IN;

}
