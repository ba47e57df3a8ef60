/*
 * Has one method, proceed, which takes no arguments and returns nothing; the store decides when to
 * call it.
 */
package norterex;

/**
 * Called by a password store once access to the stored passwords is granted.
 */
public interface AccessCallback {

  void proceed();
}
