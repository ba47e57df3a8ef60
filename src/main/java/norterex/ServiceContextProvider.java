/*
 * Single factory method that returns the loaded ServiceContext, declared never null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the stored services and settings that a command line command works with.
 */
public interface ServiceContextProvider {
  @NotNull
  ServiceContext loadKeys();
}
