/*
 * Attribute node with no info matcher whose createChild always returns null, so no directory below
 * it adds attributes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class NullAttributes extends GitAttributes {

  private NullAttributes(FilePath basePath, Attributes ownAttr) {
    super(basePath, ownAttr, null, null, false, null);
  }

  NullAttributes(FilePath basePath, Attributes ownAttr, AccessMarker marker) {
    this(basePath, ownAttr);
  }

  @Override
  protected GitAttributes createChild(@NotNull FilePath path, @NotNull GitAttributes parent) {
    return null;
  }
}
