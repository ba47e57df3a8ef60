/*
 * Menu action that opens the application's website in a browser; create builds one and labels it
 * with text and a description built from AppInfo.getTitle().
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class BrowserAction
    extends BrowserOpenAction {

  /**
   * Both labels are computed once, when the class loads, and later calls to create reuse them.
   */
  public static final String title2 = AppInfo.getTitle() + " Website";
  public static final String description = "Open the " + AppInfo.getTitle() + " website.";

  public static ActionItem create(ActionContext context) {
    ActionItem item = new BrowserAction(context);
    item.setText(title2);
    item.setDescription(description);
    return item;
  }

  public BrowserAction(@NotNull ActionContext context) {
    super(null, "http://www.vendor.example/app", "Open Browser", context);
    if (context == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0", "norterex/BrowserAction", "<init>"));
    }
  }
}
