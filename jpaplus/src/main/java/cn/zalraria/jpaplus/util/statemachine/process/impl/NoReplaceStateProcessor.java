/*
 * Inserts the parameter value as literal text. When the key is absent or null, the state's default
 * value is appended instead, with no space added.
 */
package cn.zalraria.jpaplus.util.statemachine.process.impl;

import cn.zalraria.jpaplus.util.StringUtils;
import cn.zalraria.jpaplus.util.statemachine.State;
import cn.zalraria.jpaplus.util.statemachine.StateContext;

import java.util.Map;

public class NoReplaceStateProcessor extends AbstractStateProcessor {

	public NoReplaceStateProcessor(State state) {
		super(state);
	}

	@Override
	public Object doProcess(StringBuilder result, StateContext context, Map<String, Object> contextParams) {
		Object value = contextParams.get(state.getKeyName());
		if (value != null) {
			boolean isBlankSpaceFirst = StringUtils.isBlankSpaceFirst(value.toString());
			if (isBlankSpaceFirst) {
				result.append(value);
			} else {
				result.append(' ').append(value);
			}
		} else {
			result.append(state.getDefaultValue());
		}
		// Returns null in both branches, so the value itself is never handed back.
		return null;
	}

}
