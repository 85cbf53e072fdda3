/*
 * Holds what ContextHelper learns about one brace: its bounds, mode, key, default value and the
 * processor that will render it. The setters run during the scan, and the getters are read
 * afterwards by the processors.
 */
package cn.zalraria.jpaplus.util.statemachine;

import cn.zalraria.jpaplus.util.statemachine.process.StateProcessor;

/**
 * <p>
 * Description: The Content of a block of query condition
 * <p>
 */
public class State {

    // pattern of this brace
    private PatternEnum pattern;

    /**
     * Index of the opening '{'; brace text is read from startPos+2 onward.
     */
    private int startPos;

    /**
     * Index of the closing '}'; StateMachine appends the SQL that follows the last state's endPos.
     */
    private int endPos;

    // Positions of the opening and closing $
    private int[] dollarPos;

    // | The position of the second appearance
    private int replacePos;

    // whether a '||' was found in this brace; used together with replacePos
    private boolean inReplaceMode;

    /**
     * Set by '!', '?' or '@' so that later markers in the brace leave the mode alone; cleared
     * again at '}'.
     */
    private boolean selectedMode;

    private String keyName;

    // the key name including the surrounding $ signs
    private String keyFullName;

    /**
     * Brace content from startPos+2 up to, but not including, the closing '}'.
     */
    private String toBeReplaceStr;

    /**
     * Stays empty unless the brace contains '||'.
     */
    private String defaultValue = "";

    private StateProcessor stateProcessor;

    public PatternEnum getPattern() {
        return pattern;
    }

    public void setPattern(PatternEnum pattern) {
        this.pattern = pattern;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public int[] getDollarPos() {
        return dollarPos;
    }

    /**
     * Fills the first slot, then the second, and returns true only when the second is filled;
     * later calls change nothing and return false. A zero slot counts as empty, which works
     * because a '$' is recorded only after a '{' at a lower index.
     */
    public boolean setDollarPos(int pos) {
        boolean result = false;
        if (dollarPos == null) {
            dollarPos = new int[2];
        }
        if (dollarPos[0] == 0) {
            dollarPos[0] = pos;
        } else {
            if (dollarPos[1] == 0) {
                dollarPos[1] = pos;
                result = true;
            }
        }
        return result;
    }

    public boolean isInReplaceMode() {
        return inReplaceMode;
    }

    public void setInReplaceMode(boolean inReplaceMode) {
        this.inReplaceMode = inReplaceMode;
    }

    public int getReplacePos() {
        return replacePos;
    }

    public void setReplacePos(int replacePos) {
        this.replacePos = replacePos;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getToBeReplaceStr() {
        return toBeReplaceStr;
    }

    public void setToBeReplaceStr(String toBeReplaceStr) {
        this.toBeReplaceStr = toBeReplaceStr;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public StateProcessor getStateProcessor() {
        return stateProcessor;
    }

    public void setStateProcessor(StateProcessor stateProcessor) {
        this.stateProcessor = stateProcessor;
    }

    public String getKeyFullName() {
        return keyFullName;
    }

    public void setKeyFullName(String keyFullName) {
        this.keyFullName = keyFullName;
    }

    public boolean isSelectedMode() {
        return selectedMode;
    }

    public void setSelectedMode(boolean selectedMode) {
        this.selectedMode = selectedMode;
    }

}
