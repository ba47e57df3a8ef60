/*
 * Table column that labels each row with the name of its remote config.
 */
package norterex;

class ProviderConfigNameColumn extends LabelColumn {
   final HostingProvidersPanel owner;

   ProviderConfigNameColumn(final HostingProvidersPanel owner, final String title) {
      super(title);
      this.owner = owner;
   }

   /**
    * Shows the config name exactly as stored. Unlike the popup menu, this column does not localize
    * it.
    */
   public String getLabel(final RemoteConfig2 config) {
      if (config == null) {
         // A null config is rejected here with an IllegalArgumentException naming argument 0.
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         return config.getName();
      }
   }

   @Override
   public String getText(final Object item) {
      // The item must be a RemoteConfig2; any other type fails with ClassCastException.
      return this.getLabel((RemoteConfig2)item);
   }
}
