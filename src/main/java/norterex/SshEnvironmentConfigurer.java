/*
 * Adjusts the environment of launched processes so SSH goes through helper scripts.
 * applyEnvironment reads GIT_SSH from this JVM's own environment, not from the map: a plink.exe on
 * Windows, or any value ending in ssh, is kept in GIT_SSH_orig and replaced by the matching helper
 * script after HelperProcess.addToPath updates the path. With no GIT_SSH, SSH_ASKPASS is pointed
 * at the bundled askpass script unless already set. The remaining ScriptHandler callbacks do
 * nothing beyond null checks, isSilent is false and filter returns its token unchanged.
 */
package norterex;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class SshEnvironmentConfigurer implements ScriptHandler {
   private final Listener2 config;

   public SshEnvironmentConfigurer(@NotNull Listener2 config) {
      if (config == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.config = config;
      }
   }

   /**
    * A plink.exe value outside Windows matches neither branch and is left as is, as is any GIT_SSH
    * ending in something other than ssh, such as "ssh.exe".
    */
   @Override
   public void applyEnvironment(@NotNull Map env) {
      if (env == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         String envSsh = System.getenv("GIT_SSH");
         if (envSsh != null) {
            if (envSsh.endsWith("plink.exe") && Platform.isWindows()) {
               HelperProcess.addToPath(env, this.config);
               env.put("GIT_SSH_orig", envSsh);
               env.put("GIT_SSH", HelperProcess.scriptName("plink"));
            } else if (envSsh.endsWith("ssh")) {
               HelperProcess.addToPath(env, this.config);
               env.put("GIT_SSH_orig", envSsh);
               env.put("GIT_SSH", HelperProcess.scriptName("ssh"));
            }
         } else {
            // The askpass path is resolved under the data directory, e.g. /opt/app gives
            // /opt/app/Contents/Resources/ssh-askpass.sh; a null directory or a user-set
            // SSH_ASKPASS skips it.
            File installDir = this.config.getDataDirectory();
            String askPass = System.getenv("SSH_ASKPASS");
            if (installDir != null && askPass == null) {
               env.put("SSH_ASKPASS", new File(installDir, "Contents/Resources/ssh-askpass.sh").getAbsolutePath());
            }
         }
      }
   }

   @Override
   public void applyOptions(@NotNull Map options) {
      if (options == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
   }

   @Override
   public void onStart(@NotNull List command, File workingDir, @NotNull Canceller canceller) {
      if (command == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (canceller == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      }
   }

   @Override
   public void onOutput() {
   }

   @Override
   public void onExit(@NotNull ExitStatus status) {
      if (status == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
   }

   @Override
   public boolean isSilent() {
      return false;
   }

   @NotNull
   @Override
   public CancelToken filter(@NotNull CancelToken token) {
      if (token == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (token == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return token;
      }
   }
}
