/*
 * Answers which attribute assignments apply to a path by walking a chain of rule sets, from this
 * one out through each parent. Each level's matches become entries holding SET, UNSET, a parsed
 * value or null, and go one at a time to a visitor, which can stop the walk.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The parsed rules of one attributes file, chained to those of the enclosing directory, which
 * take lower precedence.
 */
final class Attributes {
  @NotNull
  private final AttributeMatcher matcher;
  /** The directory that the file's patterns are relative to; empty for info/attributes. */
  @Nullable
  private final String basePath;
  @Nullable
  private final Attributes parent;

  Attributes(@NotNull AttributeMatcher matcher, @Nullable String basePath, @Nullable Attributes parent) {
    this.matcher = matcher;
    this.basePath = basePath;
    this.parent = parent;
  }

  /**
   * Hands the visitor each attribute that these rules and those of the parents assign to the path,
   * the one that takes precedence first, until the visitor stops the walk.
   */
  public void walk(@NotNull String path, @NotNull AttributeVisitor visitor) {
    // Nearer rule sets are visited first, so a visitor that keeps the first entry for a key gets
    // the one with highest precedence; a false return ends every level, not just this one.
    for (Attributes node = this; node != null; node = node.parent) {
      for (AttributeMatcher.Assignment assignment : node.matcher.match(path)) {
        if (!visitor.visit(new EolPropertyEntry(assignment.getKey(), toValue(assignment)))) {
          return;
        }
      }
    }
  }

  @Nullable
  private static EolValue toValue(@NotNull AttributeMatcher.Assignment assignment) {
    // SET and UNSET are checked before the value, so an assignment with neither and no value maps
    // to null.
    if (assignment.isSet()) {
      return EolValue.SET;
    }
    if (assignment.isUnset()) {
      return EolValue.UNSET;
    }
    final String value = assignment.getValue();
    return value != null ? EolValue.of(value) : null;
  }

  @Override
  public String toString() {
    return "attributes of '" + (basePath != null ? basePath : "") + "'";
  }
}
