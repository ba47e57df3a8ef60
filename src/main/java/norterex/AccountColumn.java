/*
 * Renders a table column of hosting account configurations and supplies the column's sort order.
 * Each cell is drawn by finding the hosting provider that matches the configuration's URL and
 * letting that provider write into the markdown writer. The untyped overrides cast their arguments
 * to RemoteConfig2 and forward to the typed methods.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;

class AccountColumn extends ItemRendererBase {
   final HostingProvidersPanel owner;

   AccountColumn(final HostingProvidersPanel owner, final String title) {
      super(title);
      this.owner = owner;
   }

   /**
    * A null config throws IllegalArgumentException with index "0", and a null writer throws it
    * with index "1"; the provider lookup runs only after both checks.
    */
   public void renderCell(final RemoteConfig2 config, final MarkdownWriter writer) {
      if (config == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (writer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         // The provider found for the URL is used without a null check, so findProvider has to
         // return a provider for every URL shown in this column.
         FlowHost host = HostingProviderRegistry.findProvider(config.getUrl());
         host.updateUi(config, writer);
      }
   }

   public int compareItems(final RemoteConfig2 first, final RemoteConfig2 second, final boolean ascending) {
      if (first == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (second == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         // Any two non-null configurations compare equal whatever the direction, so sorting on
         // this column cannot change the row order.
         return 0;
      }
   }

   @Override
   public void renderCell(final Object item, final MarkdownWriter writer) {
      // Items that are not RemoteConfig2 fail here with ClassCastException before the typed null
      // checks run.
      this.renderCell((RemoteConfig2)item, writer);
   }

   @Override
   public int compare(final Object first, final Object second, final boolean ascending) {
      return this.compareItems((RemoteConfig2)first, (RemoteConfig2)second, ascending);
   }
}
