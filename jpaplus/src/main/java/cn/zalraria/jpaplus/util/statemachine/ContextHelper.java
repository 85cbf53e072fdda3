/*
 * Splits SQL from the first '{' to the last '}' into one State per brace, recording marker
 * positions and attaching a processor for the brace's mode. A '{' opens a State only when no brace
 * is open and '}' closes it, so braces do not nest. Inside a brace, '!', '?' and '@' pick a mode
 * and lock it until '}', while ':' picks one without locking it. Any other character, '$'
 * included, falls back to the blank-brace mode when no mode is set yet. Two adjacent '|' mark a
 * default value, and a pair of '$' marks a key name.
 */
package cn.zalraria.jpaplus.util.statemachine;

import cn.zalraria.jpaplus.util.statemachine.process.impl.BlankBraceStateProcessor;
import cn.zalraria.jpaplus.util.statemachine.process.impl.ColonStateProcessor;
import cn.zalraria.jpaplus.util.statemachine.process.impl.InStateProcessor;
import cn.zalraria.jpaplus.util.statemachine.process.impl.NoReplaceStateProcessor;
import cn.zalraria.jpaplus.util.statemachine.process.impl.QuestionMarkStateProcessor;

/**
 * <p>
 * Description:create the StateContext
 * </p>
 */
public class ContextHelper {
	public static StateContext createStateContext(String sql){
		StateContext context = new StateContext(sql);
		// Without any '{' or '}' the context comes back with no states, which callers treat as SQL
		// with nothing to render.
		int startPos=sql.indexOf("{");
		int endPos=sql.lastIndexOf("}");
		if(startPos<0||endPos<0) {
			return context;
		}
		context.setStartPos(startPos);
		context.setEndPos(endPos);
		char[] chars=sql.toCharArray();
	
		// Characters before the first '{' or after the last '}' are never examined.
		for(int i=startPos;i<=endPos;i++) {
			char c=chars[i];
			switch (c) {
			case '$':
				if(context.isInBrace()) {
					context.setFirstReplaceMode(false);
					State state=context.getCurrentState();
					if(context.getCurrentPattern()==null) {
						context.setCurrentPattern(PatternEnum.BLANK_BRACE);
						state.setPattern(context.getCurrentPattern());	
						state.setStateProcessor(new BlankBraceStateProcessor(state));
					}
					// Only the second '$' makes this true, so the key is known once a full pair
					// has been seen.
					boolean dollarKeyFound= state.setDollarPos(i);
					context.setDollarKeyFound(dollarKeyFound);
				}
				break;
			case '{':
				if(!context.isInBrace()) {
					//begin a new brace
					context.increaseState(i);
				}
				break;
			case '}':
				if(context.isInBrace()) {
					//end the current brace
					context.setInBrace(false);
					context.setFirstReplaceMode(false);
					State state=context.getCurrentState();
					state.setSelectedMode(false);
					if(context.isDollarKeyFound()) {
						int dollarPos0=state.getDollarPos()[0];
						int dollarPos1=state.getDollarPos()[1];
						// For "{$ab$}" the '$' signs sit at 1 and 4, so keyName is "ab" and
						// keyFullName is "$ab$".
						state.setKeyName(sql.substring(dollarPos0+1, dollarPos1));
						state.setKeyFullName(sql.substring(dollarPos0, dollarPos1+1));
					}
					//Handle the default value
					if(state.getReplacePos()>0) {
						// replacePos holds the second '|', so replacePos-1 is the first one; for
						// "{?x||y}" at index 0, replacePos is 4 and the default is substring(2,3)
						// = "x", skipping '{' and one marker character.
						state.setDefaultValue(sql.substring(state.getStartPos()+2, state.getReplacePos()-1));
					}
					state.setEndPos(i);
					// For the same brace this yields "x||y".
					state.setToBeReplaceStr(sql.substring(state.getStartPos()+2, i));
					context.setCurrentPattern(null);
				}
				break;
			case '!':
				if(context.isInBrace()) {
					State state=context.getCurrentState();
					if(!state.isSelectedMode()) {
						//Select the no-replace mode; later mode markers in this brace are ignored
						state.setSelectedMode(true);
						context.setCurrentPattern(PatternEnum.NO_REPLACE);
						context.setFirstReplaceMode(false);
						state.setPattern(context.getCurrentPattern());	
						state.setStateProcessor(new NoReplaceStateProcessor(state));
					}
					
				}
				break;
			case '|':
				//Two consecutive '|' switch the current brace into replace mode
				if(context.isInBrace()) {
					State state=context.getCurrentState();
					// This flag is true only when the previous character was '|', because most
					// other characters clear it.
					if(context.isFirstReplaceMode()) {
						//Set to replace mode
						state.setInReplaceMode(true);
						state.setReplacePos(i);
					}
					context.setFirstReplaceMode(true);
				}
				break;
			case '?':
				//Question mark mode
				if(context.isInBrace()) {
					State state=context.getCurrentState();
					if(!state.isSelectedMode()) {
						state.setSelectedMode(true);
						context.setCurrentPattern(PatternEnum.QUESTION_MARK);
						context.setFirstReplaceMode(false);
						state.setPattern(context.getCurrentPattern());	
						state.setStateProcessor(new QuestionMarkStateProcessor(state));
					}
				}
				break;
			case '@':
				//In parsing mode, this mode can handle collection parameter values, similar to in query values
				if(context.isInBrace()) {
					State state=context.getCurrentState();
					if(!state.isSelectedMode()) {
						state.setSelectedMode(true);
						context.setCurrentPattern(PatternEnum.IN);
						context.setFirstReplaceMode(false);
						state.setPattern(context.getCurrentPattern());	
						state.setStateProcessor(new InStateProcessor(state));
					}
				}
				break;
			case ':':
				//colon mode
				if(context.isInBrace()) {
					State state=context.getCurrentState();
					if(!state.isSelectedMode()) {
						//This mode does not lock the selected mode, so a later marker can still override it
						context.setCurrentPattern(PatternEnum.COLON);
						context.setFirstReplaceMode(false);
						state.setPattern(context.getCurrentPattern());	
						state.setStateProcessor(new ColonStateProcessor(state));
					}
				}
				break;

			default:
				// Outside a brace this only resets the '||' tracking.
				context.setFirstReplaceMode(false);
				State state=context.getCurrentState();
				if(context.isInBrace()&&context.getCurrentPattern()==null) {
					//Other characters are handled by the blank brace handler
					context.setCurrentPattern(PatternEnum.BLANK_BRACE);
					state.setPattern(context.getCurrentPattern());
					state.setStateProcessor(new BlankBraceStateProcessor(state));
				}
				break;
			}
		}
		return context;
	}
}
