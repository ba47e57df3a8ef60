package norterex;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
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
  private HostingProviderMenu() {
  }

  @NotNull
  public static Runnable create(@NotNull final HostingProviderRegistry registry, @NotNull final Config2 config, @NotNull final UrlProviderField field, @NotNull final ActionContext context, @NotNull final Shell shell) {
    final RepositoryCallback callback = url -> field.getField().setText(url.toString());
    final Menu menu = new PopupMenu(shell, new RepositoryMenuBuilder(registry, config, context, callback)).build();
    return () -> {
      final Button button = field.getButton();
      final Rectangle bounds = button.getBounds();
      menu.setLocation(button.getParent().toDisplay(bounds.x, bounds.y + bounds.height));
      menu.setVisible(true);
    };
  }
}
