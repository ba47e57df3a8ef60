/*
 * Holds only the key type given at construction, which getType returns unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A row key holder whose keys are the rows' key texts, compared as its key type says.
 */
final class StringRowKey implements Sorter {
  @NotNull
  private final KeyType type;

  StringRowKey(@NotNull KeyType type) {
    this.type = type;
  }

  @NotNull
  public KeyType getType() {
    return type;
  }
}
