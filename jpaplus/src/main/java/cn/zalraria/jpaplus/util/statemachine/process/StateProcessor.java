/*
 * Contract for handlers that append one parsed state's output to result and return a value.
 */
package cn.zalraria.jpaplus.util.statemachine.process;

import cn.zalraria.jpaplus.util.statemachine.StateContext;

import java.util.Map;

/**
 * 状态处理器.
 *
 */
public interface StateProcessor {
	
	public Object process(StringBuilder result, StateContext context, Map<String, Object> contextParams);

}
