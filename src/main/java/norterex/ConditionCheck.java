/*
 * Declares one yes-or-no check that callers query through isSatisfied.
 */
package norterex;

public interface ConditionCheck {
  boolean isSatisfied();
}
