/*
 * Provides a "Commit" settings page with user name and e-mail fields, and copies their values to
 * and from a GitConfig. createControls must run before attachListener, loadFrom or saveTo, because
 * it creates the fields those methods use. loadFrom shows the configured value as text and the
 * system-level value as a hint.
 */
package norterex;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;

public final class CommitSettingsPanel {

  private TextField userNameField;
  private TextField emailField;

  public String getTitle() {
    return "Commit";
  }

  public void createControls(Composite container) {
    // The fields go into a new child composite, not directly into the container passed in.
    container = WindowSupport.createComposite(container);

    userNameField = TextField.create("User Name", container);
    emailField = TextField.create("E-Mail", container);

    GridLayoutHelper layout = GridLayoutHelper.create(container);
    layout.beginLayout();
    layout.applyMargins();
    layout.fillHorizontal();
    layout.newRow();
    layout.endLayout();

    layout.newRow();
    layout.place(userNameField, 0, 0);
    layout.place(emailField, 2, 0);
  }

  public void attachListener(AccountFilter filter) {
    userNameField.addFilter(filter);
    emailField.addFilter(filter);
  }

  public void loadFrom(GitConfig config) {
    userNameField.setText(config.getUserName());
    userNameField.setHint(config.getSystemUserName());
    emailField.setText(config.getUserEmail());
    emailField.setHint(config.getSystemUserEmail());
  }

  public void saveTo(GitConfig config, boolean toRepository) {
    config.setUserName(userNameField.getText(), toRepository);
    config.setUserEmail(emailField.getText(), toRepository);
  }
}
