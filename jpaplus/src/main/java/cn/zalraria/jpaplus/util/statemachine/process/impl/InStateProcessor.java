/*
 * Expands a collection parameter into positional placeholders. When the key's value is a non-empty
 * collection, the full key in the state's text becomes a parenthesised list of question marks, one
 * per element, and the value is returned. Any non-collection value throws MappingException.
 */
package cn.zalraria.jpaplus.util.statemachine.process.impl;

import cn.zalraria.jpaplus.exception.MappingException;
import cn.zalraria.jpaplus.util.StringUtils;
import cn.zalraria.jpaplus.util.statemachine.State;
import cn.zalraria.jpaplus.util.statemachine.StateContext;

import java.util.Collection;
import java.util.Map;

public class InStateProcessor extends AbstractStateProcessor {

	public InStateProcessor(State state) {
		super(state);
	}

	@Override
	public Object doProcess(StringBuilder result, StateContext context, Map<String, Object> contextParams) {
		Object value = contextParams.get(state.getKeyName());
		if (value != null) {
			/* in模式的参数 应该是一个集合对象 */
			if (value instanceof Collection<?>) {
				Collection<?> list = (Collection<?>) value;
				// An empty collection appends nothing, but the collection is still returned.
				if (list.size() > 0) {
					String toBeReplace = state.getToBeReplaceStr();
					StringBuilder sb = new StringBuilder("(");
					// The loop writes size-1 placeholders with commas, and the last one closes the
					// list. For example, a size of 3 gives (?,?,?).
					for (int i = 0; i < list.size() - 1; i++) {
						sb.append("?,");
					}
					sb.append("?)");
					String replaced = toBeReplace.replace(state.getKeyFullName(), sb);
					boolean isBlankSpaceFirst = StringUtils.isBlankSpaceFirst(replaced);
					if (isBlankSpaceFirst) {
						result.append(replaced);
					} else {
						result.append(' ').append(replaced);
					}
				}
			} else {
				throw new MappingException("Parameter in 'in mode' must be Collection object, please use 'in' method, key name = " + state.getKeyName());
			}
		}
		return value;
	}

}
