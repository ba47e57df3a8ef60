package norterex;

import com.miratra.core.gui.MarkdownWriter;
import java.io.IOException;

/**
 * A hosting provider integration: how it is named, shown and configured, and which remotes and
 * URLs it handles.
 */
public interface FlowHost {
   String getName();

   String getLabel(boolean plural);

   String toDisplayName(RemoteConfig2 remote);

   HostingProviderEditor createView(boolean enabled, PasswordStore2 passwordStore, Config2 config, ActionContext actionContext);

   HostingProviderUi getStatus(RemoteConfig2 remote);

   void applyChange(RemoteConfig2 remote, CredentialSource credentials, ActionContext actionContext) throws IOException, PasswordStoreCancelledException, ProcessException;

   RemoteConfig2 resolvePath(PasswordStore2 passwordStore);

   WalkStep getRepository();

   HostingProviderService getPanel(ActionContext actionContext);

   void showDialog(SettingsBuilder settings, PasswordStore2 passwordStore);

   void updateUi(RemoteConfig2 remote, MarkdownWriter writer);

   /**
    * Tells whether settings may be moved from the source remote to the target.
    */
   boolean canMove(RemoteConfig2 source, RemoteConfig2 target);

   boolean accepts(RemoteUrl url);

   boolean isEnabled();
}
