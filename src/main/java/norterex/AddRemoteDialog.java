/*
 * Collects a URL or path, a short remote name and a "verify connection" flag for a new remote. The
 * constructor stores the inputs, and createControl builds the URL field with path completion, the
 * provider field with its menu button, and the name field. It also links the name field to the URL
 * field through RemoteNameGuesser and binds both fields to this dialog as their validator.
 * validate rejects an empty field, a name with '/' or a space, and a name already in
 * existingNames. onOk copies the inputs into fields that the getters return afterwards, and onOk
 * and initFocus depend on createControl and createButtons having run first.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class AddRemoteDialog extends AbstractDialog implements CommitValidator {
  private final String initialName;
  private final String initialUrl;
  private final File repositoryDir;
  private final ActionContext repository;
  private final HostingProviderRegistry options;
  private final Config2 context;
  private final Set existingNames;
  private UrlProviderField providerField;
  private TextField nameField;
  private Button verifyCheckBox;
  private String remoteName;
  private String url;
  private boolean verifyConnection;

  /**
   * Builds the labelled URL field with a path completer whose base directory is repositoryDir. The
   * completer is installed on the raw text widget, so completion applies to whatever is typed
   * there. The provider field and other callers wrap the returned field.
   */
  public static TextField createUrlField(String url, @NotNull File repositoryDir, @NotNull Composite parent) {
    if (repositoryDir == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else {
      TextField field = TextField.create("URL or Path", parent);
      field.setText(url);
      field.setWidthInChars(30);
      PathCompleter completer = new NestedRepoFilter(new TildeFilePathMapper(), true);
      completer.setBaseDirectory(repositoryDir);
      completer.install(field.getTextWidget());
      return field;
    }
  }

  /**
   * Rejects any name containing '/' or ' ', so "team/origin" and "my remote" fail while "origin"
   * passes. An empty string passes here; emptiness is caught in validate through getNonEmptyValue.
   */
  public static void validateName(@NotNull String name) throws InvalidFileException {
    if (name == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (Strings.contains(name, '/') || Strings.contains(name, ' ')) {
      throw new InvalidFileException("The name contains illegal characters.");
    }
  }

  /**
   * initialName and url are not null-checked, unlike the other arguments. names is wrapped in an
   * unmodifiable view, so this dialog cannot change the caller's set.
   */
  public AddRemoteDialog(String initialName, String url, Set names, @NotNull File repositoryDir, @NotNull ActionContext repository, @NotNull HostingProviderRegistry options, @NotNull Config2 context) {
    super(268437616, "Add a remote repository", "Enter the URL and a short name for the remote repository.", repository);
    if (names == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else if (repositoryDir == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    } else if (repository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    } else if (options == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    } else if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
    } else {
      this.initialName = initialName;
      this.initialUrl = url;
      this.repositoryDir = repositoryDir;
      this.repository = repository;
      this.options = options;
      this.context = context;
      this.existingNames = Collections.unmodifiableSet(names);
      this.setTitle(RemoteTexts.getAddTitle());
      this.getOkButton().setText("Add");
    }
  }

  @Override
  public void validate(@NotNull CommandEvent state) throws InvalidFileException {
    if (state == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // The binder calls validate once per bound field, and state is compared by identity to tell
      // which field fired.
      if (state == this.nameField) {
        String name = this.nameField.getNonEmptyValue();
        // A null from getNonEmptyValue is treated as no input and rejected with an exception that
        // carries no message.
        if (name == null) {
          throw new InvalidFileException();
        }

        validateName(name);
        // The duplicate check is an exact Set.contains lookup, so a name differing only in case
        // counts as new.
        if (this.existingNames.contains(name)) {
          throw new InvalidFileException("This name is already in use.");
        }
      } else if (state == this.providerField.getField() && this.providerField.getField().getNonEmptyValue() == null) {
        throw new InvalidFileException();
      }

    }
  }

  @NotNull
  @Override
  protected Control createControl(@NotNull Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      Composite composite = WindowSupport.createComposite(parent);
      // The URL field must exist before UrlProviderField wraps it and before RemoteNameGuesser
      // links it to the name field.
      TextField urlField = createUrlField(this.initialUrl, this.repositoryDir, composite);
      this.providerField = new UrlProviderField(urlField, "Provider", composite);
      this.providerField.setButtonAction(HostingProviderMenu.create(this.options, this.context, this.providerField, this.repository, composite.getShell()));
      this.nameField = TextField.create("Name", composite);
      this.nameField.setText(this.initialName);
      RemoteNameGuesser.create(urlField, this.nameField, this.existingNames);
      // Binding needs both nameField and providerField to be assigned, so it has to follow their
      // creation.
      this.bindControls(this.getBinder());
      this.providerField.getField().addFilter(this.controlGroup);
      this.nameField.addFilter(this.controlGroup);
      // The grid has five columns (plain, gap, fill, gap, plain) and three rows. The URL field
      // goes to row 0, column 0 and the provider button to column 4, while the name field is
      // placed at row 2, column 0 with addSpanning.
      GridLayoutHelper builder = GridLayoutHelper.create(composite);
      builder.addColumn();
      builder.addGapColumn();
      builder.addFillColumn();
      builder.addGapColumn();
      builder.addColumn();
      builder.addRow();
      builder.addGapRow();
      builder.addRow();
      builder.add(this.providerField.getField(), 0, 0);
      builder.add(this.providerField.getButton(), 0, 4);
      builder.addSpanning(this.nameField, 2, 0, 1, 3);
      if (composite == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return composite;
      }
    }
  }

  @Override
  protected void createButtons(@NotNull LayoutBuilder builder) {
    if (builder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // Verification is on by default; the check box joins the dialog's mnemonic group.
      this.verifyCheckBox = builder.addCheckBox("Verify repository connection");
      this.verifyCheckBox.setSelection(true);
      this.controlGroup.add(this.verifyCheckBox);
      super.createButtons(builder);
    }
  }

  /**
   * The three values are captured before super.onOk, and the getters read only these fields. Until
   * OK is pressed, the getters therefore return null, null and false.
   */
  @Override
  protected void onOk() {
    this.remoteName = this.nameField.getNonEmptyValue();
    this.url = this.providerField.getField().getNonEmptyValue();
    this.verifyConnection = this.verifyCheckBox.getSelection();
    super.onOk();
  }

  /**
   * While the name is non-empty, the focus goes to the URL field; super.initFocus runs only when
   * the name is empty.
   */
  @Override
  protected void initFocus() {
    if (this.nameField.getNonEmptyValue() != null) {
      this.providerField.getField().setFocus();
    } else {
      super.initFocus();
    }

  }

  public String getRemoteName() {
    return this.remoteName;
  }

  public String getUrl() {
    return this.url;
  }

  public boolean isVerifyConnection() {
    return this.verifyConnection;
  }

  /**
   * Registers this dialog as validator for exactly the two fields that validate compares against.
   */
  private void bindControls(FieldBinder binder) {
    binder.bind(this.nameField, this);
    binder.bind(this.providerField.getField(), this);
  }
}
