/*
 * Dialog factory that builds either the Git setup wizard or the license file dialog, chosen by the
 * constructor flag. It holds every input either dialog needs and builds a new dialog on each
 * createDialog call.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

class SessionTaskFactory extends DialogFactory {

   final boolean gitSetup;
   final LicenseStore licenseStore;
   final Listener2 listener;
   final Session2 session;
   final AppSettings settings;
   final UrlCredentials credentials;
   final Config2 config;
   final LicenseKey licenseKey;
   final LicenseType licenseType;
   final LicenseState licenseState;
   final LicenseUpdater updater;
   final NorteRexLauncher owner;

   SessionTaskFactory( final NorteRexLauncher owner, final boolean value, final LicenseStore store, final Listener2 listener, final Session2 session, final AppSettings context, final UrlCredentials credentials, final Config2 config, final LicenseKey licenseKey, final LicenseType licenseType, final LicenseState state, final LicenseUpdater updater )
   {
      this.owner = owner;
      // The flag is final, so a given factory always produces the same kind of dialog.
      this.gitSetup = value;
      this.licenseStore = store;
      this.listener = listener;
      this.session = session;
      this.settings = context;
      this.credentials = credentials;
      this.config = config;
      this.licenseKey = licenseKey;
      this.licenseType = licenseType;
      this.licenseState = state;
      this.updater = updater;
   }

   @NotNull
   @Override
   protected Dialog createDialog()
   {
      // The context is fetched on each call rather than at construction, so the dialog receives
      // the shared context current when it is built.
      final ActionContext context = SwtThreads.getSharedData().getContext();
      // When gitSetup is true, the wizard takes the hosting providers and repositories from the app
      // settings. Otherwise the license dialog takes the proxy settings of the program's
      // directories. Both share the credentials, the license key and the SWT context.
      final Dialog result = gitSetup ? new GitSetupWizard( licenseStore, listener, session, settings.getStatusCache(),
                                              settings.getWorkingCopy(), credentials, config, licenseKey, context ) : new LicenseFileDialog(
         licenseType, new ProxySettings( listener ), licenseState, updater, licenseKey, credentials, context, new LicenseUpdateChecker( licenseStore ) );
      assert result != null;
      return result;
   }
}
