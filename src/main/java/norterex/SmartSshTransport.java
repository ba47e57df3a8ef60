/*
 * Extends SshEnvironmentHandler so child git processes run a smartssh helper script as GIT_SSH.
 * The constructor hands every argument to the superclass first and only then null-checks
 * transport, authHandler and config, because the super call must come first. configureSsh calls
 * addScriptToPath on the environment, points GIT_SSH at the script and passes sshId through the
 * norterex.sshId variable.
 */
package norterex;

import java.io.File;
import java.util.Map;

import com.miratra.dvcs.transport.ssh.SshEnvironmentHandler;
import com.miratra.dvcs.transport.ssh.SshTransport;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SmartSshTransport extends SshEnvironmentHandler {
   public SmartSshTransport(@Nullable File directory, int port, @NotNull SshTransport transport, @NotNull SshAuthHandler authHandler, @NotNull Listener2 config, ActionContext actionContext) {
      super(directory, port, transport, authHandler, config, actionContext);
      if (transport == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (authHandler == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else if (config == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      }
   }

   @Override
   protected void configureSsh(String sshId, @NotNull Map env) {
      if (env == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         this.addScriptToPath(env);
         env.put("GIT_SSH", this.scriptName("smartssh"));
         env.put("norterex.sshId", sshId);
      }
   }

   /**
    * Adds nothing to the environment beyond rejecting a null map.
    */
   @Override
   public void configureEnvironmentExtra(@NotNull Map env) {
      if (env == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
   }
}
