/*
 * Keeps the ContentType it was built with; in this class only toString reads it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the repositories of a selection dialog for a {@link TreeColumn}, of the given content type.
 */
final class RepositoryContentProvider implements TreeContentProvider {

  @NotNull
  private final ContentType type;

  RepositoryContentProvider(@NotNull ContentType type) {
    this.type = type;
  }

  @Override
  public String toString() {
    return "RepositoryContentProvider(" + type + ")";
  }
}
