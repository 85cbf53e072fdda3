package cn.zalraria.jpaplus.util.statemachine;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:createStateContext context information. The context contains all the information needed to process the braces
 * </p>
 */
public class StateContext {

  private String text;

  // The pattern of the current brace
  private PatternEnum currentPattern;

  // Are you inside the brace
  private boolean inBrace;

  // Currently processing position
  private int processingPos;

  /**
   * True right after a '|' inside a brace. A following '|' enters replace mode.
   */
  private boolean firstReplaceMode;

  /**
   * Holds the result of the latest setDollarPos call.
   */
  private boolean dollarKeyFound;

  /**
   * Scan bounds: the first '{' and the last '}' of the text.
   */
  private int startPos;

  private int endPos;

  private List<State> states = new ArrayList<State>();

  public StateContext(String text) {
    this.text = text;
  }

  public boolean isInBrace() {
    return inBrace;
  }

  public void setInBrace(boolean inBrace) {
    this.inBrace = inBrace;
  }

  public PatternEnum getCurrentPattern() {
    return currentPattern;
  }

  public void setCurrentPattern(PatternEnum currentPattern) {
    this.currentPattern = currentPattern;
  }

  /**
   * increase state, represent enter the brace on the position startPos
   */
  public void increaseState(int startPos) {
    initState();
    // Get into a brace and add a State
    State sp = new State();
    sp.setStartPos(startPos);
    states.add(sp);
  }

  public List<State> getStates() {
    return states;
  }

  public void setStates(List<State> states) {
    this.states = states;
  }

  /**
   * The last state is the brace being parsed. With no states, get(-1) throws
   * IndexOutOfBoundsException.
   */
  public State getCurrentState() {
    return states.get(states.size() - 1);
  }

  public void setCurrentState(State state) {
    states.set(states.size() - 1, state);
  }

  public boolean isFirstReplaceMode() {
    return firstReplaceMode;
  }

  public void setFirstReplaceMode(boolean firstReplaceMode) {
    this.firstReplaceMode = firstReplaceMode;
  }

  public boolean isDollarKeyFound() {
    return dollarKeyFound;
  }

  public void setDollarKeyFound(boolean dollarKeyFound) {
    this.dollarKeyFound = dollarKeyFound;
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

  private void initState() {
    this.inBrace = true;
    this.firstReplaceMode = false;
    this.dollarKeyFound = false;
    this.currentPattern = null;
  }

  public int getProcessingPos() {
    return processingPos;
  }

  public void setProcessingPos(int processingPos) {
    this.processingPos = processingPos;
  }

  public String getText() {
    return this.text;
  }


}
