/*
 * Its one method returns an empty Persistable that the caller then populates.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates an empty {@link Persistable} for the tag name it is registered under; the reader then
 * fills it from the stored document.
 */
public interface ComponentFactory {
  @NotNull
  Persistable create();
}
