/*
 * Loads a service context from the held file each time loadKeys is called.
 */
package norterex;

import java.io.File;
import java.util.HashSet;
import org.jetbrains.annotations.NotNull;

class KeyProvider implements ServiceContextProvider {

   final File file;
   final FilePathMapper settings;
   final NorteRexLauncher owner;

   KeyProvider( final NorteRexLauncher owner, final File file, final FilePathMapper settings )
   {
      this.owner = owner;
      this.file = file;
      this.settings = settings;
   }

   @NotNull
   @Override
   public ServiceContext loadKeys()
   {
      // Loads with an empty set and a session built from the path mapper. The no-op passphrase
      // provider is used both for that session and for the load, so any passphrase lookup gets the
      // no-op store.
      final Session2 key = Session2.load(
         file,
         new HashSet<>(),
         Session2.create( settings, PassphraseStoreProvider.NONE ),
         PassphraseStoreProvider.NONE );
      assert key != null;
      return key;
   }
}
