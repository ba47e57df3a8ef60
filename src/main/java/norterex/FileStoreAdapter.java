/*
 * Repository locator bound to the owner application. The location is always the default from
 * FileLocations. A session is opened by serving the directory on a node the owner creates with a
 * null argument.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FileStoreAdapter extends RepositoryLocator {

   final AppSettings context;
   final RepositoryApplication owner;

   FileStoreAdapter( final RepositoryApplication owner, final AppSettings settings )
   {
      this.owner = owner;
      this.context = settings;
   }

   @Override
   public File getLocation()
   {
      return FileLocations.getDefault();
   }

   @Override
   protected ServeChannel openSession( @NotNull final File dir, @Nullable final ServeListener listener, @Nullable final ScriptHandler handler ) throws ProcessException
   {
      // The listener and the handler may be null; both are passed through to serve unchanged.
      final ServeChannel result = owner.createNode( null ).serve( dir, listener, handler );
      assert result != null;
      return result;
   }
}
