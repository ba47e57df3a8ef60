/*
 * Dialog for editing an existing hosting account, with a name field above the provider's own
 * editor. Input is first loaded into a fresh account from the provider and checked for duplicate
 * connection settings; only then are the name and settings written into the edited account and the
 * editor's save started with an EditConnectivityRunnable. The dialog closes when
 * EditAccountCallback calls confirm, and the name field is checked separately by validate.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.WindowSupport;

final class EditAccountDialog extends AbstractDialog implements CommitValidator {
  final RemoteConfig2 account;
  private final HostingProviderRegistry providers;
  /**
   * Message shown as the dialog's error on opening; may be null.
   */
  private final String initialName;
  final Config2 environment;
  final FlowHost provider;

  private TextField nameField;
  private HostingProviderEditor editor;

  public EditAccountDialog(FlowHost provider, RemoteConfig2 account, HostingProviderRegistry providers, String initialName, Config2 environment, ActionContext owner) {
    super(268437600, "Configure " + provider.getLabel(true) + " account", "Please specify your credentials to connect to " + provider.getLabel(true) + ".", owner);
    if (provider == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (account == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (providers == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (environment == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    if (owner == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    }
    this.provider = provider;
    this.account = account;
    this.providers = providers;
    this.initialName = initialName;
    this.environment = environment;
    this.setTitle(provider.getLabel(true));
  }

  @Override
  protected Control createControl(Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    Composite container = WindowSupport.createComposite(parent);
    this.nameField = new TextField("Name", false, container);
    ControlList controlList = new ControlList();
    // The editor is built in non-add mode.
    this.editor = this.provider.createView(false, this.providers.getSettings(), this.environment, this.getActionContext());
    Control editorControl = this.editor.build(controlList, container);
    FieldBinder binder = this.getBinder();
    // The dialog is passed as the CommitValidator for the name field.
    binder.bind(this.nameField, this);
    this.editor.bind(binder);
    // The editor's controls report to the dialog's control group, as the add dialog's pages do.
    this.editor.setFilter(this.controlGroup);
    GridLayoutHelper layout = GridLayoutHelper.create(container);
    layout.addGroup(0, controlList);
    layout.beginLayout();
    layout.beginRow();
    layout.place(this.nameField, layout.nextRow(), 0);
    layout.endRow();
    layout.place(editorControl, layout.nextColumn(), 0, 1, 3);
    if (container == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return container;
    }
  }

  @Override
  protected void initFocus() {
    super.initFocus();
    this.nameField.setText(this.account.getName());
    this.editor.showAccount(this.account);
    // An initial message, such as a connection error, shows as the dialog's error.
    if (this.initialName != null) {
      this.setError(this.initialName);
    }

  }

  @Override
  protected void onOk() {
    try {
      // Editor input goes into a throwaway account first, so a failed check leaves the edited
      // account unchanged.
      RemoteConfig2 candidate = this.provider.resolvePath(this.providers.getSettings());
      this.editor.load(candidate);
      // The edited account itself is left out, so keeping its own connection settings passes.
      Set others = this.providers.getProviderSettings();
      others.remove(this.account);
      HostingAccountPanel.validateUnique(others, this.provider, candidate);
      // Reached only after validation passed; from here the account itself carries the new name
      // and settings.
      this.account.setName(this.nameField.getText());
      this.editor.apply(this.account);
    } catch (InputException ex) {
      // The dialog stays open so the user can correct the input.
      ErrorDialogs.show(ex, this.getActionContext());
      return;
    }

    // The connectivity check is handed to the editor's save, and its callback closes the dialog.
    this.editor.save(this.account, new AccessRequest(null, this.getActionContext()), new EditConnectivityRunnable(this));
  }

  @Override
  public void validate(CommandEvent source) throws InvalidFileException {
    if (source == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Only the name field is validated here; other sources pass.
    if (source == this.nameField) {
      try {
        // The edited account is passed so its own current name does not count as a clash.
        HostingAccountPanel.validateName(this.nameField, this.providers.getProviderSettings(), this.account);
      } catch (InputException ex) {
        // Rethrown as InvalidFileException with the same message, the type this override may
        // throw.
        throw new InvalidFileException(ex.getMessage());
      }
    }
  }

  // lets the callback finish the dialog with the inherited OK handling
  static void confirm(EditAccountDialog dialog) {
    dialog.superOnOk();
  }

  private void superOnOk() {
    super.onOk();
  }
}
