/*
 * Two-column form in which a checkbox enables or disables all four fields. load copies the
 * ProxySettings into the fields and always leaves the password empty. save(ProxySettings) checks
 * the port and then writes the host, port and user, and storeCredentials later writes the password
 * to the store through a callback. save(AccountFilter) only registers the controls with the
 * filter.
 */
package norterex;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Preferences panel of the HTTP proxy: whether one is used, its host, port and user, kept in the
 * {@link ProxySettings}, and its password, kept in the secure store. The password is stored last,
 * once the other pages are saved, since the store may first ask for its master password.
 */
final class ProxySettingsPanel implements SettingsPage {
  @NotNull
  private final String appName;
  @NotNull
  private final String description;
  private final int width;
  private CheckBox useProxyCheck;
  private Text hostField;
  private Text portField;
  private Text userField;
  private Text passwordField;
  /**
   * The password as it was loaded, or null where the store did not hand it out; it is stored
   * again only when the field differs.
   */
  @Nullable
  private String loadedPassword;

  /**
   * @param appName     names the program whose own connections use the proxy
   * @param description tells which connections use the proxy
   * @param width       the width the description wraps at
   */
  ProxySettingsPanel(@NotNull String appName, @NotNull String description, int width) {
    this.appName = appName;
    this.description = description;
    this.width = width;
  }

  @Override
  public String getTitle() {
    return "Proxy";
  }

  @NotNull
  @Override
  public Control createControl(@NotNull Composite parent) {
    final Composite panel = new Composite(parent, SWT.NONE);
    panel.setLayout(new GridLayout(2, false));
    final Label note = new Label(panel, SWT.WRAP);
    note.setText(description);
    // The description and the checkbox span both grid columns; each field below takes one label
    // cell and one text cell.
    final GridData noteData = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
    noteData.widthHint = width;
    note.setLayoutData(noteData);
    useProxyCheck = new CheckBox("Use an HTTP proxy for Git and " + appName, panel);
    useProxyCheck.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    useProxyCheck.addListener(event -> updateFields());
    hostField = createField(panel, "Host:", SWT.NONE);
    portField = createField(panel, "Port:", SWT.NONE);
    userField = createField(panel, "User name:", SWT.NONE);
    passwordField = createField(panel, "Password:", SWT.PASSWORD);
    // Runs once so the fields' enabled state matches the checkbox before the first load.
    updateFields();
    return panel;
  }

  @Override
  public void save(@NotNull AccountFilter filter) {
    useProxyCheck.addFilter(filter);
    filter.register(hostField);
    filter.register(portField);
    filter.register(userField);
    filter.register(passwordField);
  }

  /**
   * Shows the proxy; the store hands out its password only off the SWT thread (where it may ask for
   * the master password), so the password field stays empty and only a typed password replaces the
   * stored one.
   */
  public void load(@NotNull ProxySettings settings, @NotNull HttpSettings passwordStore) {
    final String host = settings.getHost();
    useProxyCheck.setSelected(host != null);
    hostField.setText(Strings.nullToEmpty(host));
    portField.setText(String.valueOf(settings.getPort()));
    userField.setText(Strings.nullToEmpty(settings.getUser()));
    // The stored password is not fetched here, so storeCredentials compares against null.
    loadedPassword = null;
    passwordField.setText("");
    updateFields();
  }

  /**
   * Keeps the proxy the fields name, or none when the proxy is off or has no host.
   */
  public void save(@NotNull ProxySettings settings) throws ProcessException {
    // An unchecked box and a blank host both mean no proxy.
    final String host = useProxyCheck.isSelected() ? Strings.emptyToNull(hostField.getText().trim()) : null;
    // Without a host, the port field is ignored and the current port is kept, so a non-number left
    // in the field cannot block saving.
    int port = settings.getPort();
    if (host != null) {
      try {
        port = Integer.parseInt(portField.getText().trim());
      }
      catch (NumberFormatException e) {
        // For example, "80a" stops the save with this message before anything is written.
        throw new ProcessException("The proxy port must be a number.", "'" + portField.getText() + "' is no valid port.");
      }
    }
    try {
      // The user is trimmed, and ProxySettings.set turns an empty one into null; without a host,
      // no user is passed.
      settings.set(host, port, host != null ? userField.getText().trim() : null);
    }
    catch (IOException e) {
      // Write failures are rethrown as ProcessException, with the I/O message as the detail.
      throw new ProcessException(e, "Could not save the proxy settings.", e.getMessage());
    }
  }

  /**
   * Stores the password when it was changed, then runs onDone; the store may first ask for its
   * master password, so onDone may run later.
   */
  public void storeCredentials(@NotNull HttpSettings passwordStore, @NotNull Runnable onDone) {
    final String password = passwordField.getText();
    // Skips the store when the field matches what was loaded. With nothing loaded, an empty field
    // is skipped and any typed text is stored. With "a" loaded, "a" is skipped and an empty field
    // stores null, which clears the password. onDone runs in both branches.
    if (password.equals(Strings.nullToEmpty(loadedPassword)) && (loadedPassword != null || password.isEmpty())) {
      onDone.run();
      return;
    }
    passwordStore.setPassword(Strings.emptyToNull(password), onDone);
  }

  @NotNull
  private static Text createField(@NotNull Composite panel, @NotNull String label, int style) {
    new Label(panel, SWT.NONE).setText(label);
    final Text field = new Text(panel, SWT.BORDER | SWT.SINGLE | style);
    field.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    return field;
  }

  private void updateFields() {
    final boolean enabled = useProxyCheck.isSelected();
    hostField.setEnabled(enabled);
    portField.setEnabled(enabled);
    userField.setEnabled(enabled);
    passwordField.setEnabled(enabled);
  }
}
