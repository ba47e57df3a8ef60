/*
 * A table column for RemoteConfig2 accounts: renderCell writes the account name into a
 * MarkdownWriter, and compareItems orders two accounts by name for sorting. The Object overloads
 * that ItemRendererBase requires cast their arguments to RemoteConfig2 and delegate, so a row of
 * any other type fails with a ClassCastException.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;

/**
 * Shows each account's name, and orders the accounts by it.
 */
class AccountColumn3 extends ItemRendererBase {
   final HostingProvidersPanel owner;

   AccountColumn3(final HostingProvidersPanel owner, final String title) {
      super(title);
      this.owner = owner;
   }

   public void renderCell(final RemoteConfig2 config, final MarkdownWriter writer) {
      // A null argument raises IllegalArgumentException, and the message gives the argument's
      // position, 0 or 1.
      if (config == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (writer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (config.getName() != null) {
         writer.write(config.getName());
      }
   }

   /**
    * Names compare ignoring case; an account without a name sorts first.
    */
   public int compareItems(final RemoteConfig2 first, final RemoteConfig2 second, final boolean ascending) {
      if (first == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (second == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         // compareWith applies the case-insensitive comparator to the two names, and applyOrder
         // adjusts the result for the ascending flag.
         return ObjectUtil.applyOrder(ObjectUtil.compareWith(first.getName(), second.getName(), String.CASE_INSENSITIVE_ORDER), ascending);
      }
   }

   @Override
   public void renderCell(final Object item, final MarkdownWriter writer) {
      this.renderCell((RemoteConfig2)item, writer);
   }

   @Override
   public int compare(final Object first, final Object second, final boolean ascending) {
      return this.compareItems((RemoteConfig2)first, (RemoteConfig2)second, ascending);
   }
}
