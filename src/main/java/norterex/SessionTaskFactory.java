package norterex;

import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

/**
 * Creates either the Git setup wizard or the license file dialog, depending on the flag.
 */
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
      final ActionContext context = SwtThreads.getSharedData().getContext();
      // When gitSetup is true, the wizard takes its settings store from the app settings.
      // Otherwise the license dialog takes its store from the session. Both share the credentials,
      // the license key and the SWT context.
      final Dialog result = gitSetup ? new GitSetupWizard( licenseStore, listener, session, settings.getSettingsStore(),
                                              settings.getUiSettings(), credentials, config, licenseKey, context ) : new LicenseFileDialog(
         licenseType, session.getSettingsStore(), licenseState, updater, licenseKey, credentials, context, new LicenseUpdateChecker( licenseStore ) );
      assert result != null;
      return result;
   }
}
