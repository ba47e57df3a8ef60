/*
 * Interface for hosting account editor panels, declaring validation, saving and loading against a
 * RemoteConfig2, control creation, filter styling, credential-gated completion and field
 * registration.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface HostingPanelContract {
   void validate(final RemoteConfig2 config) throws InputException;

   void saveTo(final RemoteConfig2 config);

   void loadFrom(final RemoteConfig2 config);

   Control createControl(final FormContext layout, final Composite parent);

   void applyStyle(final AccountFilter filter);

   void connectAndRun(final RemoteConfig2 config, final CredentialSource credentials, final Runnable onDone);

   void registerComponents(final FieldBinder binder);
}
