/*
 * Lets a component hand out the StashOptions it holds.
 */
package norterex;

public interface StashOptionsOwner {
   StashOptions getStashOptions();
}
