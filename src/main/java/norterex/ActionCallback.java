/*
 * Persists boolean settings by string key; reads take a default for keys not yet written.
 */
package norterex;

/**
 * Store of boolean choices remembered between runs of an action, such as the check boxes of its
 * dialog, keyed by setting name.
 */
public interface ActionCallback {

  /**
   * Returns the stored value, or defaultValue when the key was never set.
   */
  boolean getBoolean(String key, boolean defaultValue);

  void setBoolean(String key, boolean value);
}
