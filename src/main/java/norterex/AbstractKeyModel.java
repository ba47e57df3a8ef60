/*
 * Subclasses build the RowKey holders and the key texts. getKey may return null for a row that has
 * no key, and the caseSensitive flag is fixed at construction for subclasses to read.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives each row of a table a key, so a selection can be found again after the rows reload;
 * subclasses make the key holder and the key text of a row.
 */
public abstract class AbstractKeyModel<T> {
  protected final boolean caseSensitive;

  protected AbstractKeyModel(boolean caseSensitive) {
    this.caseSensitive = caseSensitive;
  }

  @NotNull
  protected abstract RowKey createKey();

  @Nullable
  protected abstract String getKey(@NotNull T row);
}
