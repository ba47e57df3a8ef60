/*
 * Combines ConditionCheck and ContextHolder and adds a getter for a SearchPatternType.
 */
package norterex;

public interface ToolContext extends ConditionCheck, ContextHolder {

  SearchPatternType getContext();

}
