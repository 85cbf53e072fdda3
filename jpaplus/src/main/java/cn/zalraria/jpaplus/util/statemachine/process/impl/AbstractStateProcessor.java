/*
 * Shared first step for every processor. It copies the text between the context's processing
 * position and the state's start into result, moves the processing position past the state, and
 * then hands off to the subclass's doProcess.
 */
package cn.zalraria.jpaplus.util.statemachine.process.impl;

import cn.zalraria.jpaplus.util.StringUtils;
import cn.zalraria.jpaplus.util.statemachine.State;
import cn.zalraria.jpaplus.util.statemachine.StateContext;
import cn.zalraria.jpaplus.util.statemachine.process.StateProcessor;

import java.util.Map;

public abstract class AbstractStateProcessor implements StateProcessor {
	
	protected State state;
	
	public AbstractStateProcessor(State state) {
		this.state = state;
	}

	@Override
	public Object process(StringBuilder result, StateContext context, Map<String, Object> contextParams) {
		// The gap before startPos is copied only when it is not blank, so whitespace-only gaps are
		// dropped. For example, with processingPos 0 and startPos 5, substring(0, 5) is copied.
		if (context.getProcessingPos() < state.getStartPos()) {
			String str = context.getText().substring(context.getProcessingPos(), state.getStartPos());
			if (StringUtils.isNotBlank(str)) {
				result.append(str);
			}
		}
		// endPos is inclusive, hence the +1. The position is set before doProcess runs.
		context.setProcessingPos(state.getEndPos() + 1);
		return this.doProcess(result, context, contextParams);
	}

	public abstract Object doProcess(StringBuilder result, StateContext context, Map<String, Object> contextParams);

}
