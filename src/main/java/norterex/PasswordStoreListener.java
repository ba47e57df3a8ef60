/*
 * A single-method callback, so a lambda can implement it; it passes no details of what changed.
 */
package norterex;

/**
 * Told when the stored passwords or passphrases have changed.
 */
public interface PasswordStoreListener {
  void onChanged();
}
