/*
 * Each public create turns its field into a callback that writes the chosen URL's text into that
 * field, and picks the control to anchor the menu under. The private create then builds the popup
 * menu once and returns a Runnable that only positions and shows it, so repeated presses reuse the
 * same menu.
 */
package norterex;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.PopupMenu;

/**
 * The action of the provider button beside a remote's URL field: it pops up the menu of the
 * hosting providers' repositories below the button, and the URL of the chosen repository fills
 * the field.
 */
public final class HostingProviderMenu {
  /**
   * Static helpers only; never instantiated.
   */
  private HostingProviderMenu() {
  }

  @NotNull
  public static Runnable create(@NotNull final HostingProviderRegistry registry, @NotNull final Config2 config, @NotNull final UrlProviderField field, @NotNull final ActionContext context, @NotNull final Shell shell) {
    return create(registry, config, url -> field.getField().setText(url.toString()), field.getButton(), context, shell);
  }

  /** The same menu for the clone page's URL field. */
  @NotNull
  public static Runnable create(@NotNull final HostingProviderRegistry registry, @NotNull final Config2 config, @NotNull final ProviderField field, @NotNull final ActionContext context, @NotNull final Shell shell) {
    return create(registry, config, url -> field.getCombo().setText(url.toString()), field.getFieldControl(), context, shell);
  }

  @NotNull
  private static Runnable create(@NotNull final HostingProviderRegistry registry, @NotNull final Config2 config, @NotNull final RepositoryCallback callback, @NotNull final Control button, @NotNull final ActionContext context, @NotNull final Shell shell) {
    final Menu menu = new PopupMenu(shell, new RepositoryMenuBuilder(registry, config, context, callback)).build();
    return () -> {
      // Bounds are relative to the button's parent, so the bottom-left corner is converted through
      // the parent to display coordinates: a button at x 10, y 20, height 24 places the menu at
      // the parent's point 10, 44.
      final Rectangle bounds = button.getBounds();
      menu.setLocation(button.getParent().toDisplay(bounds.x, bounds.y + bounds.height));
      menu.setVisible(true);
    };
  }
}
