/*
 * Keeps a named parameter in the output. When the key has a value, the full key in the state's
 * text is replaced by a colon plus the key name, and the value is returned. Otherwise nothing is
 * appended and null is returned.
 */
package cn.zalraria.jpaplus.util.statemachine.process.impl;

import cn.zalraria.jpaplus.util.StringUtils;
import cn.zalraria.jpaplus.util.statemachine.State;
import cn.zalraria.jpaplus.util.statemachine.StateContext;

import java.util.Map;

public class ColonStateProcessor extends AbstractStateProcessor {

	public ColonStateProcessor(State state) {
		super(state);
	}

	@Override
	public Object doProcess(StringBuilder result, StateContext context, Map<String, Object> contextParams) {
		Object value = contextParams.get(state.getKeyName());
		if (value != null) {
			String toBeReplace = state.getToBeReplaceStr();
			String v = toBeReplace.replace(state.getKeyFullName(), ":" + state.getKeyName());
			boolean isBlankSpaceFirst = StringUtils.isBlankSpaceFirst(v);
			if (isBlankSpaceFirst) {
				result.append(v);
			} else {
				result.append(' ').append(v);
			}
		}
		return value;
	}

}
