/*
 * A one-method callback without arguments or result, which a lambda can implement.
 */
package norterex;

/**
 * Told when the content of a table changes.
 */
interface TableChangeListener {
  void fire();
}
