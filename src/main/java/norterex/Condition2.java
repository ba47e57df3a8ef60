/*
 * Predicate with a single no-argument check() that returns a boolean.
 */
package norterex;

public interface Condition2 {
   boolean check();
}
