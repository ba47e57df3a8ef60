/*
 * Contract for a hosting provider, typed by its remote config T. It names and labels itself and
 * renders a remote as a display name or status. It builds editor, panel and settings views and
 * applies credential changes to a remote. It also answers whether a URL belongs to it and whether
 * one remote can move to another.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import java.io.IOException;

public interface FlowHost<T extends RemoteConfig2> {
   String getName();

   String getLabel(boolean plural);

   String toDisplayName(T remote);

   HostingProviderEditor createView(boolean enabled, MasterPasswordStore passwordStore, Config2 config, ActionContext actionContext);

   HostingProviderUi getStatus(T remote);

   void applyChange(T remote, CredentialSource credentials, ActionContext actionContext) throws IOException, PasswordStoreCancelledException, ProcessException;

   T resolvePath(MasterPasswordStore passwordStore);

   WalkStep getRepository();

   HostingProviderService getPanel(ActionContext actionContext);

   void showDialog(SettingsBuilder settings, MasterPasswordStore passwordStore);

   void updateUi(T remote, MarkdownWriter writer);

   boolean canMove(T source, T target);

   boolean accepts(RemoteUrl url);

   boolean isEnabled();
}
