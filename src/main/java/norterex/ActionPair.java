/*
 * Supplies two result handlers, one for the left side and one for the right side.
 */
package norterex;

public interface ActionPair {

    ResultHandler getLeftAction();

    ResultHandler getRightAction();

}
