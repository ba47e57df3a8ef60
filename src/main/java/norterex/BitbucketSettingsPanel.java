/*
 * Settings form for a BitBucket Server account: build creates the account, password, URL,
 * client-certificate and SSH fields, showAccount fills them from StashSettings, and apply writes
 * them back. Checks run per field through validate; load checks account and password, then
 * applies. save picks the password store to unlock: with an account password it starts a
 * ShowCommitStep chain on the settings' config store, with only a certificate password an
 * AuthCheckStep chain on the certificate store, and with neither it runs the job at once. The
 * certificate password itself is stored by AuthCheckStep, which reads keyPassword.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.WindowSupport;

import org.jetbrains.annotations.NotNull;

public final class BitbucketSettingsPanel implements CommitValidator, HostingProviderEditor<StashSettings> {
   /**
    * The action context is kept for the file chooser that createSslSection builds.
    */
   public BitbucketSettingsPanel(@NotNull ActionContext settings) {
      if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      else {
         this.settings = settings;
      }
   }

   /**
    * Only the field passed in is checked, and a field matched by neither branch in either chain
    * raises nothing. The two if chains are independent, and each field matches at most one branch.
    */
   public void validate(@NotNull CommandEvent field) throws InvalidFileException {
      if (field == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      else {
         if (field == this.nameField) {
            if (this.nameField.getTextOrNull() == null) {
               throw new InvalidFileException("Please enter your account (login).");
            }
         }
         else if (field == this.passwordField && !this.passwordField.isEmpty() && this.passwordField.getText() == null) {
            throw new InvalidFileException("Please enter your password.");
         }

         if (field == this.urlField) {
            if (this.urlField.getTextOrNull() == null) {
               throw new InvalidFileException("Please enter the root URL of your BitBucket server.");
            }
         }
         else if (this.keyFile != null && field == this.keyFile.getTextField()) {
            File file = this.keyFile.getFile();
            // A null file is allowed because the certificate is optional; a path that is not an
            // existing regular file, such as a directory or a missing file, is rejected.
            if (file != null && !file.isFile()) {
               throw new InvalidFileException("Please specify the private key file.");
            }
         }
      }
   }

   public void showAccount(@NotNull StashSettings settings) {
      if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      else {
         this.nameField.setText(settings.getAccount());
         // With a stored password the field is cleared, otherwise its text is set to null; the
         // certificate password below follows the same pattern.
         if (settings.hasPassword()) {
            this.passwordField.clear();
         }
         else {
            this.passwordField.setText(null);
         }

         RemoteUrl rootUrl = settings.getRootUrl();
         this.urlField.setText(rootUrl.toString());
         File certificateFile = settings.getCertificateFile();
         this.keyFile.setFile(certificateFile);
         // The certificate password store is kept only when a certificate file is set; otherwise
         // it stays null and the key password field gets null text.
         this.certificate = certificateFile != null ? settings.getCertificatePassword() : null;
         // The field is cleared when that store has a master password set or is encrypted.
         if (this.certificate != null && (this.certificate.isMasterPasswordSet() || this.certificate.isEncrypted())) {
            this.keyPassword.clear();
         }
         else {
            this.keyPassword.setText(null);
         }

         this.sshCheckbox.setSelected(settings.isUseSshUrl());
      }
   }

   /**
    * Must run before showAccount, setFilter or apply, because it creates the fields
    * those methods use.
    */
   public Control build(@NotNull ControlList listener, @NotNull Composite parent) {
      if (listener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      else if (parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }
      else {
         // All inputs go on one page composite; the SSL part is its own composite from
         // createSslSection, which also creates keyFile and keyPassword.
         Composite page = WindowSupport.createComposite(parent);
         this.nameField = TextField.create("Account", page);
         this.passwordField = new PasswordField("Password", page);
         this.urlField = new TextField("Server URL", false, page);
         this.sshCheckbox = new CheckBox("Use SSH instead of HTTPS to access repositories", page);
         Composite sslSection = this.createSslSection(page);
         GridLayoutHelper grid = GridLayoutHelper.create(page);
         grid.addGroup(0, listener);
         grid.beginRow();
         grid.beginSection();
         grid.addCell(this.nameField, grid.currentRow(), 0);
         grid.nextRow();
         grid.addCell(this.passwordField, grid.currentRow(), 0);
         grid.nextRow();
         grid.addCell(this.urlField, grid.currentRow(), 0);
         grid.nextSection();
         grid.addCell(sslSection, grid.currentRow(), 0, 1, 3);
         grid.nextSection();
         grid.addCell(this.sshCheckbox, grid.currentRow(), 0, 1, 3);
         if (page == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         }
         else {
            return page;
         }
      }
   }

   public void setFilter(@NotNull AccountFilter builder) {
      if (builder == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      else {
         // The same filter is attached to all six inputs, including the certificate fields.
         this.nameField.addFilter(builder);
         this.passwordField.addFilter(builder);
         this.urlField.addFilter(builder);
         this.keyFile.addFilter(builder);
         this.keyPassword.addFilter(builder);
         this.sshCheckbox.addFilter(builder);
      }
   }

   /**
    * Only account and password are checked here; URL and key file are checked per field through
    * validate(CommandEvent). On success the form is saved into the settings.
    */
   public void load(@NotNull StashSettings settings) throws InputException {
      if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      else {
         try {
            // A validation failure is rewrapped as InputException naming the field, with a hint
            // text shown to the user.
            this.validate(this.nameField);
         }
         catch (InvalidFileException e) {
            throw new InputException(this.nameField, e.getMessage(), "If you don't have a github account yet, but want to use the github features, please register at github.com.");
         }

         try {
            this.validate(this.passwordField);
         }
         catch (InvalidFileException e) {
            throw new InputException(this.passwordField, e.getMessage(), "Enter the password to access BitBucket Server.");
         }

         // Reached only when both checks pass, so the settings are left untouched on a validation
         // error.
         this.apply(settings);
      }
   }

   public void apply(@NotNull StashSettings settings) {
      if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      else {
         // The account may be null from getTextOrNull; the URL is parsed afresh from the field
         // text on every call.
         settings.setAccount(this.nameField.getTextOrNull());
         settings.setRootUrl(RemoteUrl.parse(this.urlField.getText()));
         // The certificate file is copied only if the key chooser exists; neither password is
         // written here, since save and its step chains store them.
         if (this.keyFile != null) {
            settings.setCertificateFile(this.keyFile.getFile());
         }

         settings.setUseSshUrl(this.sshCheckbox.isSelected());
      }
   }

   public void save(StashSettings settings, CredentialSource credentialsSealedSubject, Runnable job) {
      // An empty account password field sends the flow to the certificate branch; only a non-empty
      // certificate password there needs store access.
      if (this.passwordField.isEmpty()) {
         if (this.keyPassword != null && !this.keyPassword.isEmpty()) {
            PasswordStore auth = settings.getCertificatePassword();
            // AuthCheckStep writes the certificate password once access is granted, and its
            // follow-up step then runs the job.
            auth.requestAccess(credentialsSealedSubject, new AuthCheckStep(this, auth, credentialsSealedSubject, job));
         }
         else {
            // There is no password to store, so the job runs at once on the calling thread.
            job.run();
         }
      }
      else {
         PasswordStore auth = settings.getConfig();
         // With an account password the config store is unlocked first; the settings go to
         // ShowCommitStep along with the job.
         auth.requestAccess(credentialsSealedSubject, new ShowCommitStep(this, auth, credentialsSealedSubject, job, settings));
      }
   }

   public void bind(@NotNull FieldBinder binder) {
      if (binder == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      else {
         // Account and password are bound on every call.
         binder.bind(this.nameField, this);
         binder.bind(this.passwordField, this);
         // The URL, key file and certificate password bindings are added only after build
         // has built the URL field.
         if (this.urlField != null) {
            binder.bind(this.urlField, this);
            binder.bind(this.keyFile.getTextField(), this);
            binder.bind(this.keyPassword, this);
         }
      }
   }

   /**
    * Creates keyFile and keyPassword as a side effect, so build must call it before the grid uses
    * those fields.
    */
   private Composite createSslSection(Composite parent) {
      Composite wrapper = WindowSupport.createComposite(parent);
      String locationTitle = "Select Private Key File";
      this.keyFile = FileChooserPanel.create("Client Certificate", 
                                             FileChooserModel.create(
                                                      null,
                                                                     new FileDialogSettings("Select Private Key File"),
                                                                     "Select Private Key File"), this.settings, wrapper);
      this.keyPassword = new PasswordField("Certificate Password", wrapper);
      GridLayoutHelper grid = GridLayoutHelper.create(wrapper);
      grid.addSpacer();
      grid.endRow();
      grid.beginRow();
      grid.beginSection();
      grid.beginRow();
      grid.endRow();
      grid.addLabel("Optional SSL configuration", grid.currentRow(), 0, 1, 6);
      grid.nextRow();
      // The key file text field and its browse button share one row, in columns 1 and 5; the
      // certificate password goes on the next row.
      int firstRow = grid.currentRow();
      grid.addCell(this.keyFile.getTextField(), firstRow, 1);
      grid.addCell(this.keyFile.getBrowseButton(), firstRow, 5);
      grid.nextRow();
      grid.addCell(this.keyPassword, grid.currentRow(), 1, 1, 3);
      return wrapper;
   }

   private TextField nameField;
   PasswordField passwordField;
   private TextField urlField;
   private FileChooserPanel keyFile;
   /**
    * Package-private so AuthCheckStep can read the certificate password text.
    */
   PasswordField keyPassword;
   /**
    * Set by showAccount; null when no certificate file is configured.
    */
   private PasswordStore certificate;
   private final ActionContext settings;
   private CheckBox sshCheckbox;
}
