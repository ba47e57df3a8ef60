package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Visits the attribute entries that apply to a path, the one that takes precedence first.
 */
interface AttributeVisitor {
  /**
   * @return whether the walk goes on to the next entry
   */
  boolean visit(@NotNull EolPropertyEntry entry);
}
