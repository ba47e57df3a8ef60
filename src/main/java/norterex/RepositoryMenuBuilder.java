/*
 * Fills a popup menu with one item per configured hosting provider, sorted by name, followed by a
 * separator and an item for adding a provider. Each provider item carries the provider found for
 * its URL and its configuration. Choosing an item calls back into HostingMenus with the registry,
 * config source, context and handler this builder keeps.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;

import com.miratra.core.gui.MenuBuilder;
import com.miratra.core.gui.MenuContributor;

final class RepositoryMenuBuilder implements MenuContributor {
   final HostingProviderRegistry provider;
   final Config2 menuSource;
   final ActionContext context;
   final RepositoryCallback handler;

   RepositoryMenuBuilder(final HostingProviderRegistry provider, final Config2 menuSource, final ActionContext context, final RepositoryCallback handler) {
      this.provider = provider;
      this.menuSource = menuSource;
      this.context = context;
      this.handler = handler;
   }

   @Override
   public void populate(final Menu menu, final Point location) {
      if (menu == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // A sorted copy is taken, so the registry's own list keeps its order.
         List providers = CollectionSorter.sortedCopy(this.provider.getProviderSettings(), new RepositoryNameComparator(this));
         MenuBuilder builder = new MenuBuilder(false, menu);

         for (RemoteConfig2 config : (List<RemoteConfig2>)providers) {
            // The provider is looked up per configuration from its URL, the same way the account
            // column does it.
            FlowHost host = HostingProviderRegistry.findProvider(config.getUrl());
            // The configuration's name serves as the message key for the label.
            String label = Messages.get(config.getName());
            builder.add(new RepositoryMenuItem(this, label, host, config));
         }

         builder.addSeparator();
         builder.add(new ProviderLoadTask(this, Messages.get("Add Hosting Provider")));
         // build runs only after every item and the separator have been added.
         builder.build();
      }
   }
}
