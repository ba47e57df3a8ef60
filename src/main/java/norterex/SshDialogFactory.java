/*
 * Its createDialog builds a NewVersionDialog from the six stored values and the SWT shared context
 * current at that moment.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

class SshDialogFactory extends DialogFactory {

   final String host;
   final String user;
   final String keyPath;
   final boolean strict;
   final String label;
   final boolean[] flags;
   final NorteRexLauncher owner;

   SshDialogFactory( final NorteRexLauncher owner, final String hostname, final String host, final String path, final boolean port, final String showRecommendedUpdate, final boolean[] distance )
   {
      this.owner = owner;
      // Values go into the fields by position, not by name: hostname to host, host to user, path
      // to keyPath, port to strict, showRecommendedUpdate to label, and distance to flags.
      this.host = hostname;
      this.user = host;
      this.keyPath = path;
      this.strict = port;
      this.label = showRecommendedUpdate;
      this.flags = distance;
   }

   @NotNull
   @Override
   protected Dialog createDialog()
   {
      final NewVersionDialog result = new NewVersionDialog( this.host, this.user, this.keyPath, this.strict, this.label, SwtThreads.getSharedData().getContext(),
         this.flags );
      assert result != null;
      return result;
   }
}
