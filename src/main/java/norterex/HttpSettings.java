package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The secure store behind the program's own HTTP connections: it hands out the stored password
 * (the proxy password among them) once the user granted access, and takes a new one.
 */
public interface HttpSettings {
  /**
   * Whether a master password protects the store.
   */
  boolean isAvailable();

  /**
   * The stored password; throws StoreException when access is denied.
   */
  String getPassword() throws StoreException;

  /**
   * Stores the text and runs the completion once it is authorized, or at once for no text.
   */
  void setPassword(@Nullable String text, @NotNull Runnable completion);

  /**
   * Whether the store may prompt the user for access.
   */
  boolean supportsPrompt();
}
