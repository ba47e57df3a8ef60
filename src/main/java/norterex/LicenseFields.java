/*
 * A static factory with no state; each call builds one action.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the purchase button of the license setup page: it opens the purchase page of the
 * license text source.
 */
final class LicenseFields {

  private LicenseFields() {
  }

  @NotNull
  public static ActionItem create(@NotNull LicenseTextSource source, @NotNull String caption, @NotNull String hint, @NotNull ActionContext owner) {
    // The source's "purchase" page, with no extra info, is the address. The caption fills both the
    // first and the fourth argument, and the hint becomes the description.
    final ActionItem action = new BrowserOpenAction(caption, source.getText("purchase", null), caption, owner);
    action.setDescription(hint);
    return action;
  }
}
