/*
 * Single-method label formatter for items of type T that never returns null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the label text shown for an item of type T.
 */
public interface ItemTextProvider<T> {
  @NotNull
  String formatLabel(@NotNull T item);
}
