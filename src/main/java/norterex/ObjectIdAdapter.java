/*
 * Presents a revision id as text: getFirst gives the full SHA, while getSecond and getText both
 * give the shortened form from ShaShortener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ObjectIdAdapter implements TextResult {

  private final RevisionId objectId;

  public ObjectIdAdapter(@NotNull RevisionId objectId) {
    this.objectId = objectId;
  }

  @Override
  public @NotNull String getFirst() {
    return objectId.getSha();
  }

  @Override
  public @NotNull String getSecond() {
    return ShaShortener.shorten(objectId);
  }

  @Override
  public String toString() {
    return objectId.toString();
  }

  @Override
  public @NotNull String getText() {
    return ShaShortener.shorten(objectId);
  }

  public RevisionId getObjectId() {
    return objectId;
  }
}
