/*
 * Gives Line2 callers two values: the date formats, read from the app settings on every call, and
 * the folder filler that was fixed at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ConfigProvider implements Line2 {

   final AppSettings context;
   final RepositoryApplication owner;
   final ProjectFolderFiller settings;

   ConfigProvider( final RepositoryApplication owner, final AppSettings settings, final ProjectFolderFiller value )
   {
      this.owner = owner;
      // The parameter names do not match the fields: settings is stored in context, and value is
      // stored in settings.
      this.context = settings;
      this.settings = value;
   }

   @NotNull
   @Override
   public DateFormats getConfig()
   {
      final DateFormats result = context.getSettings().getConfiguredDateFormats();
      assert result != null;
      return result;
   }

   @NotNull
   @Override
   public ProjectFolderFiller getSettings()
   {
      final ProjectFolderFiller result = settings;
      assert result != null;
      return result;
   }
}
