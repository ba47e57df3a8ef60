/*
 * Matches list items against a user's filter pattern by the text each subclass extracts for an
 * item, and reports whether the filter field starts out shown.
 */
package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * A filter of a list: it gives the text of each item that the user's filter pattern is matched
 * against, and the listener that the list tells when the filter changes.
 */
abstract class ListColumnBase {
  private final boolean defaultVisible;

  protected ListColumnBase(boolean defaultVisible) {
    this.defaultVisible = defaultVisible;
  }

  /**
   * Whether the filter field shows before the user has chosen.
   */
  public boolean isDefaultVisible() {
    return defaultVisible;
  }

  @NotNull
  protected abstract ChangeListListener getListener();

  public abstract String getFilterText(Object item);

  /**
   * An item passes when its filter text holds the pattern, ignoring case; an empty pattern passes
   * all items.
   */
  public boolean accepts(Object item, @NotNull String pattern) {
    if (pattern.isEmpty()) {
      return true;
    }
    final String text = getFilterText(item);
    // Both sides are lowercased in the root locale, so matching doesn't depend on the user's
    // locale; e.g. pattern "Ab" matches text "xaBy". An item whose text is null fails any
    // non-empty pattern.
    return text != null && text.toLowerCase(Locale.ROOT).contains(pattern.toLowerCase(Locale.ROOT));
  }
}
