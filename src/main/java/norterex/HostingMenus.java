/*
 * Entry points for the hosting popup menu. createMenu connects a result handler that writes to the
 * console with a menu builder listing the configured providers, and returns the built menu.
 * runRepositoryAction, reached from a menu item, opens a project selection dialog and delivers its
 * result to the callback through a DataDeliveryTask.
 */
package norterex;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

import com.miratra.core.gui.PopupMenu;

public class HostingMenus {
   public static Menu createMenu(final HostingProviderRegistry registry, final Config2 config, final ConsoleView console, final ActionContext context, final Shell shell) {
      ConsoleResultHandler resultHandler = new ConsoleResultHandler(console);
      RepositoryMenuBuilder menuBuilder = new RepositoryMenuBuilder(registry, config, context, resultHandler);
      return (new PopupMenu(shell, menuBuilder)).build();
   }

   static void runRepositoryAction(final FlowHost provider, final RemoteConfig2 repository, final HostingProviderRegistry registry, final Config2 config, final ActionContext context, final RepositoryCallback callback) {
      ProjectSelectionDialog dialog = new ProjectSelectionDialog(provider, repository, registry, config, context);
      dialog.open(new DataDeliveryTask(dialog, callback));
   }
}
