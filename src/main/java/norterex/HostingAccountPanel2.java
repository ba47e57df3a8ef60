/*
 * Builds and drives the GitHub account editor: account, API token, an optional enterprise server
 * URL, a client certificate with its password, and a choice of SSH. build must run before any
 * other method, because it creates the widgets they read. In simple mode, or without a valid
 * license, some widgets are never created and stay null, which is why most methods test them
 * first. loadFrom copies settings into the widgets and saveTo copies them back; validate checks
 * the fields and then saves. connectAndRun and requestAccount unlock stored passwords before
 * running their continuation. The RemoteConfig2 overrides cast to GitHubSettings and forward to
 * these methods.
 */
package norterex;

import com.miratra.core.gui.LabelFactory;

import java.io.File;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;

import com.miratra.core.gui.NoteFactory;
import com.miratra.core.gui.StateGate;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;

public final class HostingAccountPanel2 implements CommitValidator, TokenTarget, HostingProviderEditor {
   /**
    * When true, build leaves out the signup link, the enterprise checkbox, the server and
    * certificate widgets and the SSH checkbox, so all of them stay null.
    */
   private final boolean simpleMode;
   private final ConnectionFactory preferences;
   /**
    * Only handed on to the token creation action built in build.
    */
   private final PasswordStore runner;
   /**
    * Source for the fresh GitHubSettings that requestAccount fills and passes on.
    */
   private final MasterPasswordStore repoSpec;
   /**
    * Its validity decides whether the enterprise checkbox is enabled and whether the server panel
    * receives any fields.
    */
   private final Validatable licenses;
   private final Config2 hostingInfo;
   private final ValueHolder resources;
   final ActionContext context;
   /**
    * These widget fields are null until build runs; the server URL, certificate chooser and
    * certificate password are created together in createServerPanel, so they are either all set or
    * all null.
    */
   private TextField accountField;
   /**
    * Package-visible so TokenUploadStep can read the typed token.
    */
   SecretField tokenField;
   private Button createTokenButton;
   private TextField serverUrlField;
   private FileChooserPanel certificateChooser;
   /**
    * Package-visible so CertificateUploadStep can read the typed certificate password.
    */
   SecretField certPasswordField;
   CheckBox enterpriseCheckbox;
   /**
    * Certificate password store set by loadFrom when an enterprise root URL and a certificate file
    * are both present; while it is non-null, requestAccount unlocks it before finishing.
    */
   PasswordStore pendingTask;
   private CheckBox sshCheckbox;

   /**
    * simpleMode is a primitive and is not checked; each of the other arguments, when null, throws
    * IllegalArgumentException with its zero-based position, "1" through "7".
    */
   public HostingAccountPanel2(final boolean simpleMode, final ConnectionFactory preferences, final PasswordStore runner, final MasterPasswordStore repoSpec, final Validatable licenses, final Config2 hostingInfo, final ValueHolder resources, final ActionContext context) {
      if (preferences == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (runner == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (repoSpec == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else if (licenses == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      } else if (hostingInfo == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
      } else if (resources == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
      } else if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
      } else {
         this.simpleMode = simpleMode;
         this.preferences = preferences;
         this.runner = runner;
         this.repoSpec = repoSpec;
         this.licenses = licenses;
         this.hostingInfo = hostingInfo;
         this.resources = resources;
         this.context = context;
      }
   }

   /**
    * The event is matched by identity against the widgets, which callers also pass as events, so
    * only the field that fired is checked. A field fails only when its text is null.
    */
   @Override
   public void validate(final CommandEvent event) throws InvalidFileException {
      if (event == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         if (event == this.accountField) {
            String account = this.accountField.getText();
            if (account == null) {
               throw new InvalidFileException("Please enter your account (login).");
            }
         } else if (event == this.tokenField && !this.tokenField.isStored()) {
            String token = this.tokenField.getText();
            if (token == null) {
               throw new InvalidFileException("Please enter the API token.");
            }
         }

         // The enterprise fields are checked only while the checkbox exists and is ticked; when
         // enterprise is off, an empty server URL or a bad certificate path never fails.
         if (this.enterpriseCheckbox != null && this.enterpriseCheckbox.isSelected()) {
            if (event == this.serverUrlField) {
               String serverUrl = this.serverUrlField.getText();
               if (serverUrl == null) {
                  throw new InvalidFileException("Please enter the root URL of your GitHub Enterprise server.");
               }
            } else if (this.certificateChooser != null && event == this.certificateChooser.getTextField()) {
               File certificate = this.certificateChooser.getFile();
               // No file chosen passes, because the certificate is optional; a chosen path that is
               // not a regular file, such as a directory, fails.
               if (certificate != null && !certificate.isFile()) {
                  throw new InvalidFileException("Please specify the private key file.");
               }
            }
         }
      }
   }

   /**
    * The widgets must already exist; calling this before build fails at accountField.
    */
   public void loadFrom(final GitHubSettings settings) {
      if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.accountField.setText(settings.getAccount());
         // A saved password is shown as a stored placeholder rather than its text; otherwise the
         // token field is cleared.
         if (settings.hasPassword()) {
            this.tokenField.showStored();
         } else {
            this.tokenField.setText((String)null);
         }

         if (this.sshCheckbox != null) {
            this.sshCheckbox.setSelected(settings.isUseSshUrl());
         }

         RemoteUrl rootUrl = settings.getRootUrl();
         // Enterprise mode is inferred from a non-null root URL, and only when the server URL
         // field exists; certificateChooser and certPasswordField are set whenever serverUrlField
         // is, so they can be used without further checks.
         if (this.enterpriseCheckbox != null && rootUrl != null && this.serverUrlField != null) {
            this.enterpriseCheckbox.setSelected(true);
            this.serverUrlField.setText(rootUrl.toString());
            File certificate = settings.getSslClientCertificate();
            this.certificateChooser.setFile(certificate);
            // A password store is kept only when a certificate file is set; for example, a root
            // URL with no certificate leaves pendingTask null and clears the password field.
            this.pendingTask = certificate != null ? settings.getSslClientCertificatePassword() : null;
            // The placeholder is shown when the store reports a master password set or encrypted
            // content; otherwise the password field is cleared.
            if (this.pendingTask != null && (this.pendingTask.isMasterPasswordSet() || this.pendingTask.isEncrypted())) {
               this.certPasswordField.showStored();
            } else {
               this.certPasswordField.setText((String)null);
            }
         } else {
            // With no root URL, pendingTask is cleared so requestAccount will not prompt, and the
            // checkbox is unticked; the server and certificate widgets keep whatever they showed
            // before.
            this.pendingTask = null;
            if (this.enterpriseCheckbox != null) {
               this.enterpriseCheckbox.setSelected(false);
            }
         }

      }
   }

   @Override
   public Control build(final ControlList layout, final Composite parent) {
      if (layout == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         // Each widget is created on this composite, which is also the value returned.
         Composite panel = WindowSupport.createComposite(parent);
         this.accountField = TextField.create("Account", panel);
         this.tokenField = new SecretField("Token", panel);
         this.createTokenButton = MenuItemFactory.createButton(new ApiTokenAction(this, this.preferences, this.runner, this.licenses, this.hostingInfo, this.resources, this.context), panel);
         Link signupLink;
         // The signup link exists only outside simple mode and is laid out further down only when
         // it is non-null.
         if (this.simpleMode) {
            signupLink = null;
         } else {
            signupLink = WindowSupport.createLink("<a href=\"dummy\">Create Account</a> at github.com", new SignupLinkListener(this), panel);
         }

         Control serverPanel;
         if (this.simpleMode) {
            serverPanel = null;
         } else {
            LabelFactory enterpriseLabel = new LabelFactory();
            this.enterpriseCheckbox = new CheckBox("Use a GitHub Enterprise instance", enterpriseLabel, panel);
            // Without a valid license, the checkbox is still created but disabled and labelled
            // with the reason; createServerPanel then returns an empty composite.
            if (!this.licenses.isValid()) {
               enterpriseLabel.setText("This option only is available for commercial licenses.");
               this.enterpriseCheckbox.setEnabled(false);
            }

            // the server panel is only active while the enterprise option is selected
            StateGate enterpriseGate = new EnterpriseStateGate(this);
            // The gate is created before the server panel and given that panel as its control once
            // the panel is built; the listener then keeps the gate in step with later toggles.
            this.enterpriseCheckbox.addListener(new EnterpriseToggleListener(this, enterpriseGate));
            serverPanel = this.createServerPanel(panel);
            enterpriseGate.setControl(serverPanel);
            // The SSH checkbox is created only in this branch, so it is null in simple mode.
            this.sshCheckbox = new CheckBox("Use SSH instead of HTTPS to access repositories", panel);
         }

         // Rows are laid out top to bottom: account, token, a hint note, the token button, and a
         // second note, each row added at currentRow before newRow advances.
         GridLayoutHelper grid = GridLayoutHelper.create(panel);
         grid.addGroup(0, layout);
         grid.expandRows();
         grid.expandColumns();
         grid.add(this.accountField, grid.currentRow(), 0);
         grid.newRow();
         grid.add(this.tokenField, grid.currentRow(), 0);
         grid.newRow();
         grid.add(NoteFactory.create("The (API) token is a special auto-generated credential which " + AppInfo.getTitle() + " will use to authenticate at GitHub. It adds another layer of security, as you can easily revoke access by removing the token from the GitHub front-end.", SwtThreads.getResources().getHintColor(), 500, panel), grid.currentRow(), 2);
         grid.newRow();
         grid.add(this.createTokenButton, grid.currentRow(), 2, true, true, true, false);
         grid.newRow();
         grid.add(NoteFactory.create(AppInfo.getTitle() + " can create this token for you by connecting to GitHub. If you prefer to not give your password to " + AppInfo.getTitle() + ", you can generate the token yourself from the GitHub front-end (Profile Settings, category 'Applications').", SwtThreads.getResources().getHintColor(), 400, panel), grid.currentRow(), 2);
         if (signupLink != null) {
            grid.addSpacing();
            grid.add((Control)signupLink, grid.currentRow(), 2);
         }

         // Both values are set in the same non-simple branch, so either the SSH, enterprise and
         // server rows are added, or only a note pointing to the Preferences.
         if (this.enterpriseCheckbox != null && serverPanel != null) {
            grid.addSpacing();
            grid.add(this.sshCheckbox, grid.currentRow(), 0, 1, 3);
            grid.addSpacing();
            grid.add(this.enterpriseCheckbox, grid.currentRow(), 0, 1, 3);
            grid.add(serverPanel, grid.nextRow(), 0, 1, 3);
         } else {
            grid.addSpacing();
            grid.add(NoteFactory.create("GitHub Enterprise instances can be configured in the Preferences, later.", SwtThreads.getResources().getHintColor(), 400, panel), grid.currentRow(), 2);
         }

         if (panel == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return panel;
         }
      }
   }

   /**
    * Every widget that exists is registered with the filter; the server URL, certificate chooser
    * and certificate password are handled as one group under the serverUrlField check.
    */
   @Override
   public void setFilter(final AccountFilter filter) {
      if (filter == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.accountField.addFilter(filter);
         this.tokenField.applyStyle(filter);
         filter.add(this.createTokenButton);
         if (this.enterpriseCheckbox != null) {
            this.enterpriseCheckbox.addFilter(filter);
         }

         if (this.serverUrlField != null) {
            this.serverUrlField.addFilter(filter);
            this.certificateChooser.addFilter(filter);
            this.certPasswordField.applyStyle(filter);
         }

         if (this.sshCheckbox != null) {
            this.sshCheckbox.addFilter(filter);
         }

      }
   }

   /**
    * Account and token are checked by passing their widgets as events, and a failure is wrapped in
    * an InputException that names the field and adds help text. The enterprise fields are not
    * checked on this path, because neither event matches them.
    */
   public void validate(final GitHubSettings settings) throws InputException {
      if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         try {
            this.validate((CommandEvent)this.accountField);
         } catch (InvalidFileException ex) {
            throw new InputException(this.accountField, ex.getMessage(), "If you don't have a github account yet, but want to use the github features, please register at github.com.");
         }

         try {
            this.validate((CommandEvent)this.tokenField);
         } catch (InvalidFileException ex) {
            throw new InputException(this.tokenField, ex.getMessage(), "Enter the API token for " + AppInfo.getTitle() + " to access GitHub.");
         }

         // Settings are written only after both checks pass; an InputException leaves them
         // untouched.
         this.saveTo(settings);
      }
   }

   /**
    * The account is always written; the other values depend on which widgets exist.
    */
   public void saveTo(final GitHubSettings settings) {
      if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         settings.setAccount(this.accountField.getText());
         // Root and API URLs are written only when the enterprise checkbox exists, is ticked and
         // has a server field; in every other case both are set to null.
         if (this.enterpriseCheckbox != null && this.enterpriseCheckbox.isSelected() && this.serverUrlField != null) {
            // The API URL is derived from the parsed root URL, so the two always change together.
            RemoteUrl rootUrl = RemoteUrl.parse(this.serverUrlField.getText());
            settings.setRootUrl(rootUrl);
            settings.setApiUrl(GitHubSettings.toApiUrl(rootUrl));
         } else {
            settings.setRootUrl((RemoteUrl)null);
            settings.setApiUrl((RemoteUrl)null);
         }

         // The certificate file is saved whenever the chooser exists, even when enterprise is
         // unticked.
         if (this.certificateChooser != null) {
            settings.setSslClientCertificate(this.certificateChooser.getFile());
         }

         if (this.sshCheckbox != null) {
            settings.setUseSshUrl(this.sshCheckbox.isSelected());
         }

      }
   }

   /**
    * settings, credentials and onDone are not null-checked here. Which path runs depends on
    * whether the token field shows a stored value.
    */
   public void connectAndRun(final GitHubSettings settings, final CredentialSource credentials, final Runnable onDone) {
      // With a stored token, only the certificate password may still need saving; when that field
      // is absent or also stored, onDone runs at once.
      if (this.tokenField.isStored()) {
         if (this.certPasswordField != null && !this.certPasswordField.isStored()) {
            PasswordStore certificatePassword = settings.getSslClientCertificatePassword();
            // Access to the certificate password store is requested first; the continuation then
            // stores the typed password, authorizes, and finally runs onDone.
            certificatePassword.requestAccess(credentials, new CertificateUploadStep(this, certificatePassword, credentials, onDone));
         } else {
            onDone.run();
         }

      } else {
         // Without a stored token, the typed token goes through the decrypted password store and
         // TokenUploadStep. This method does not look at the certificate password on this path.
         PasswordStore tokenStore = settings.getDecryptedPassword();
         tokenStore.requestAccess(credentials, new TokenUploadStep(this, tokenStore, credentials, onDone, settings));
      }
   }

   /**
    * Each existing field is bound with this panel as its validator, so validate(CommandEvent)
    * receives these widgets as events.
    */
   @Override
   public void bind(final FieldBinder binder) {
      if (binder == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         binder.bind(this.accountField, this);
         binder.bind(this.tokenField, this);
         if (this.serverUrlField != null) {
            binder.bind(this.serverUrlField, this);
            binder.bind(this.certificateChooser.getTextField(), this);
            binder.bind(this.certPasswordField, this);
         }

      }
   }

   /**
    * Builds fresh settings from repoSpec, copies the widgets into them, and wraps the callback in
    * a ProjectTask that finishes the request.
    */
   @Override
   public void requestAccount(final AccountSettingsCallback callback) {
      if (callback == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         GitHubSettings settings = new GitHubSettings(this.repoSpec);
         this.saveTo(settings);
         Runnable finish = new ProjectTask(this, settings, callback);
         // a stored certificate password has to be unlocked before finishing
         if (this.pendingTask != null) {
            // When loadFrom kept a certificate password store, its access is requested first, and
            // ProjectFinishStep receives the finishing task to run afterwards.
            this.pendingTask.requestAccess(new AccessRequest(null, this.context), new ProjectFinishStep(this, settings, finish));
         } else {
            finish.run();
         }

      }
   }

   /**
    * If the token widget is already disposed, the call returns without touching it.
    */
   @Override
   public void setToken(final String token) {
      if (this.tokenField.getWidget().isDisposed()) {
         return;
      }

      this.tokenField.setText(token);
   }

   /**
    * Without a valid license this returns an empty composite and leaves serverUrlField,
    * certificateChooser and certPasswordField null, which the null checks elsewhere rely on.
    */
   private Control createServerPanel(final Composite parent) {
      Composite panel = WindowSupport.createComposite(parent);
      if (!this.licenses.isValid()) {
         return panel;
      } else {
         this.serverUrlField = new TextField("Server URL", false, panel);
         Composite certificatePanel = this.createCertificatePanel(panel);
         GridLayoutHelper grid = GridLayoutHelper.create(panel);
         grid.startLayout();
         grid.startSection();
         grid.expandRows();
         grid.expandColumns();
         grid.newRow();
         grid.add(this.serverUrlField, grid.currentRow(), 1);
         grid.addSpacing();
         grid.add(certificatePanel, grid.currentRow(), 1, 1, 3);
         return panel;
      }
   }

   /**
    * Creates certificateChooser and certPasswordField as side effects, so it must run inside
    * createServerPanel before that panel lays out its rows.
    */
   private Composite createCertificatePanel(final Composite parent) {
      Composite panel = WindowSupport.createComposite(parent);
      String title = "Select Private Key File";
      // The same title is used both for the dialog settings and for the model.
      FileChooserModel chooserModel = FileChooserModel.create(null, new FileDialogSettings(title), title);
      this.certificateChooser = FileChooserPanel.create("Client Certificate", chooserModel, this.context, panel);
      this.certPasswordField = new SecretField("Certificate Password", panel);
      GridLayoutHelper grid = GridLayoutHelper.create(panel);
      grid.startLayout();
      grid.startSection();
      grid.expandRows();
      grid.expandColumns();
      grid.expandRows();
      grid.startSection();
      grid.addLabel("Optional SSL configuration", grid.currentRow(), 0, 1, 6);
      grid.newRow();
      int row = grid.currentRow();
      // The chooser's text field and browse button share one row, in columns 1 and 5.
      grid.add(this.certificateChooser.getTextField(), row, 1);
      grid.add(this.certificateChooser.getBrowseButton(), row, 5);
      grid.newRow();
      grid.add(this.certPasswordField, grid.currentRow(), 1, 1, 3);
      return panel;
   }

   /**
    * Each of these overrides casts to GitHubSettings, so any other configuration type fails with
    * ClassCastException.
    */
   @Override
   public void save(final RemoteConfig2 config, final CredentialSource credentials, final Runnable onDone) {
      this.connectAndRun((GitHubSettings)config, credentials, onDone);
   }

   @Override
   public void showAccount(final RemoteConfig2 config) {
      this.loadFrom((GitHubSettings)config);
   }

   @Override
   public void apply(final RemoteConfig2 config) {
      this.saveTo((GitHubSettings)config);
   }

   /**
    * load runs the validating method, which writes the widgets into config when the checks pass
    * rather than reading from it.
    */
   @Override
   public void load(final RemoteConfig2 config) throws InputException {
      this.validate((GitHubSettings)config);
   }
}
