/*
 * Builds the login dialog with two radio choices, password or key file, whose controls are
 * switched on and off as the choice changes; earlier credentials prefill them, and the key-file
 * field is validated through the binder only while the key is chosen. On OK the entered secret
 * goes into the password or passphrase store of the credentials, and when storing was ticked the
 * dialog waits for the store's authorization before closing. The caller reads the outcome once the
 * dialog has ended.
 */
package com.miratra.dvcs.transport.ssh;

import java.io.File;

import norterex.AbstractDialog;
import norterex.ActionContext;
import norterex.CheckBox;
import norterex.CommandEvent;
import norterex.CommitValidator;
import norterex.CredentialSource;
import norterex.InvalidFileException;
import norterex.KeyFileCredential;
import norterex.PassphraseStoreProvider;
import norterex.PasswordField;
import norterex.PasswordStore;
import norterex.Strings;
import norterex.SshAuthHandler;
import norterex.TextField;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The SSH login dialog: asks for the password of the user on the host, or for a private key file
 * and its passphrase, as far as the allow flags permit. Once confirmed, {@link #getCredentials()}
 * returns the given credentials, or new ones of the store, holding what was entered.
 */
public final class AuthResult extends AbstractDialog implements CommitValidator {
  @NotNull
  private final String userName;
  @NotNull
  private final String host;
  private final boolean allowPublicKey;
  private final boolean allowPassword;
  /**
   * Earlier credentials to prefill and to update in place; null makes onOk create new ones.
   */
  @Nullable
  private final Credentials credentials;
  /**
   * Handed to the secret's authorize when the user asks for storing.
   */
  @NotNull
  private final CredentialSource source;
  @NotNull
  private final SshAuthHandler store;
  /**
   * Provider for the new credentials and key-file credentials created in onOk.
   */
  @NotNull
  private final PassphraseStoreProvider authContext;
  /**
   * Reason of the previous failed attempt, shown as the dialog's message.
   */
  @Nullable
  private final String lastFailure;

  private Button passwordRadio;
  private Button keyRadio;
  private PasswordField passwordField;
  private TextField keyFileField;
  private Button browseButton;
  private PasswordField passphraseField;
  private CheckBox storeCheckbox;
  /**
   * Set in onOk; stays null when the dialog is cancelled.
   */
  @Nullable
  private Credentials result;

  public AuthResult(@NotNull String userName, @NotNull String host, boolean allowPublicKey, boolean allowPassword, @Nullable String lastFailure,
                    @Nullable Credentials credentials, @NotNull CredentialSource source, @NotNull SshAuthHandler store,
                    @NotNull PassphraseStoreProvider authContext, @NotNull ActionContext context) {
    super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, "Login to " + userName + "@" + host,
          "Provide the credentials for the SSH connection to '" + host + "'.", context);
    this.userName = userName;
    this.host = host;
    this.allowPublicKey = allowPublicKey;
    this.allowPassword = allowPassword;
    this.lastFailure = lastFailure;
    this.credentials = credentials;
    this.source = source;
    this.store = store;
    this.authContext = authContext;
    setTitle("SSH Login");
  }

  @NotNull
  @Override
  protected Control createControl(@NotNull Composite parent) {
    final Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout(2, false));

    // Both radios are always created; one whose login kind is not allowed is only disabled.
    passwordRadio = createRadio(composite, "Password", allowPassword);
    passwordField = new PasswordField("Password", composite);
    passwordField.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

    keyRadio = createRadio(composite, "Private key", allowPublicKey);
    keyFileField = TextField.create("Key file", composite);
    keyFileField.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    browseButton = new Button(composite, SWT.PUSH);
    browseButton.setText("Browse...");
    browseButton.addListener(SWT.Selection, event -> browseKeyFile());
    passphraseField = new PasswordField("Passphrase", composite);
    passphraseField.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

    storeCheckbox = new CheckBox("Store password or passphrase", composite);
    storeCheckbox.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

    // Must run after every control exists, since it sets the radios and fields; updateEnabled
    // below depends on the radio selection it makes.
    restoreCredentials();
    if (lastFailure != null) {
      setMessage("Authentication failed: " + lastFailure, false);
    }

    getBinder().bind(keyFileField, this);
    passwordField.addListener(listener);
    passphraseField.addListener(listener);
    // Enables the controls of the chosen kind and re-runs validation of the key file, which
    // depends on that choice.
    updateEnabled();
    return composite;
  }

  @Override
  public void validate(@NotNull CommandEvent event) throws InvalidFileException {
    // Only the key file is checked, and only while the key is the chosen way to log in.
    if (event == keyFileField && isKeyChosen()) {
      final String path = keyFileField.getTextOrNull();
      // A null path is rejected with the exception's own default text.
      if (path == null) {
        throw new InvalidFileException();
      }
      if (!new File(path).isFile()) {
        throw new InvalidFileException("The private key file '" + path + "' does not exist.");
      }
    }
  }

  @Override
  protected void onOk() {
    // Earlier credentials are changed in place, so their accepted and stored flags carry over;
    // otherwise new ones are made for this user and host.
    final Credentials entered = credentials != null ? credentials : Credentials.create(userName, host, authContext);
    final PasswordStore secret;
    if (isKeyChosen()) {
      // Choosing a key replaces any earlier key-file credential with one for the path currently in
      // the field.
      final KeyFileCredential keyFile = KeyFileCredential.createForFile(authContext, new File(keyFileField.getText()));
      entered.setKeyFile(keyFile);
      secret = keyFile.loadPassphrase();
      // a key without a passphrase has an empty one: a null one would count as not set
      secret.setPassword(Strings.nullToEmpty(passphraseField.getText()));
    }
    else {
      // Clearing the key file is what marks the credentials as a password login.
      entered.setKeyFile(null);
      secret = entered.getPasswordStore();
      secret.setPassword(passwordField.getText());
    }
    // Assigned before the store is asked, so it is already set when the callback closes the
    // dialog.
    result = entered;
    if (storeCheckbox.isSelected()) {
      // A stored secret needs the password store's access first; the dialog closes once granted.
      secret.authorize(source, () -> {
        // Marked stored only inside the callback, so the flag is set only once access was granted.
        entered.setStored(true);
        super.onOk();
      });
    }
    else {
      // Without storing, the stored flag is left as it was.
      super.onOk();
    }
  }

  /**
   * The credentials as entered; null until the dialog was confirmed.
   */
  @Nullable
  public Credentials getCredentials() {
    return result;
  }

  @NotNull
  private Button createRadio(@NotNull Composite parent, @NotNull String text, boolean enabled) {
    final Button radio = new Button(parent, SWT.RADIO);
    radio.setText(text);
    radio.setEnabled(enabled);
    radio.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    radio.addListener(SWT.Selection, event -> updateEnabled());
    return radio;
  }

  private void restoreCredentials() {
    final KeyFileCredential keyFile = credentials != null ? credentials.getKeyFile() : null;
    // The key is preselected when allowed and either the earlier credentials used a key or
    // password login is not allowed; for example, allowPublicKey true, allowPassword false and no
    // credentials give the key radio.
    final boolean keyFirst = allowPublicKey && (keyFile != null || !allowPassword);
    keyRadio.setSelection(keyFirst);
    passwordRadio.setSelection(!keyFirst);
    // Without earlier credentials only the radios are set and the fields stay empty.
    if (credentials == null) {
      return;
    }
    final PasswordStore secret;
    if (keyFile != null) {
      final File file = keyFile.getFile();
      keyFileField.setText(file != null ? file.getPath() : null);
      secret = keyFile.loadPassphrase();
      passphraseField.setText(secret.getPassword());
    }
    else {
      secret = credentials.getPasswordStore();
      passwordField.setText(secret.getPassword());
    }
    // Ticks the checkbox when the secret's store reports a master password set.
    storeCheckbox.setSelected(secret.isMasterPasswordSet());
  }

  private boolean isKeyChosen() {
    // The radio is null before createControl has made it, so calls before then read as password
    // login.
    return keyRadio != null && keyRadio.getSelection();
  }

  private void updateEnabled() {
    final boolean key = isKeyChosen();
    passwordField.getControl().setEnabled(!key);
    keyFileField.setEnabled(key);
    browseButton.setEnabled(key);
    passphraseField.getControl().setEnabled(key);
    // Asks the binder to re-check the key-file field, since validate checks it only while the key
    // is chosen.
    getBinder().onCommand(keyFileField);
  }

  private void browseKeyFile() {
    final FileDialog dialog = new FileDialog(browseButton.getShell(), SWT.OPEN);
    dialog.setText("Select Private Key");
    final String current = keyFileField.getTextOrNull();
    // Opens at the typed path, or at id_rsa in the user's .ssh folder when the field is empty; a
    // cancelled dialog returns null and leaves the field alone.
    dialog.setFileName(current != null ? current : new File(System.getProperty("user.home"), ".ssh/id_rsa").getPath());
    final String path = dialog.open();
    if (path != null) {
      keyFileField.setText(path);
    }
  }
}
