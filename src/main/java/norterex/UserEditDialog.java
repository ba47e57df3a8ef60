/*
 * Form for adding or editing one review user, with fields for name, email, aliases and contact
 * URI. createControl builds the fields and binds each one with this dialog as its validator, so
 * validate runs for the field that changed. fillFields copies a user into the form, and saveTo
 * copies the form back into a user (a new one if none was given) before handing it to the
 * completion handler. checkUnique rejects a form that clashes with an existing user, and the
 * Object overrides only cast to ReviewUser and delegate.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import com.miratra.core.gui.HintLabel;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class UserEditDialog extends EditPage implements CommitValidator {
  private TextField nameField;
  private TextField emailField;
  private TextField aliasesField;
  private TextField contactField;

  public UserEditDialog(String okLabel, String header, @NotNull ActionContext actionContext) {
    super(header, "Enter the user's name and email address (as used for Git), one or more space- or comma-separated aliases and optional contact details.", okLabel, actionContext);
    if (actionContext == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
  }

  @Override
  public void validate(@NotNull CommandEvent commandEvent) throws InvalidFileException {
    if (commandEvent == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    // A change to either name or email re-runs the email checks: the text must be present and pass
    // isValidEmail, and then checkEmailUnique runs.
    if (commandEvent == this.nameField || commandEvent == this.emailField) {
      String text = this.emailField.getTextOrNull();
      // A null email text fails with an InvalidFileException that carries no message.
      if (text == null) {
        throw new InvalidFileException();
      }
      if (!UserEditDialog.isValidEmail(text)) {
        throw new InvalidFileException("Email address is not valid.");
      }
      checkEmailUnique();
    } else if (commandEvent == this.aliasesField) {
      // Aliases are required, and each piece from splitAliases must pass ReviewUserList.isWord, so
      // a piece such as "bob.rob" is rejected.
      if (this.aliasesField.getTextOrNull() == null) {
        throw new InvalidFileException("Enter at least one alias.");
      }
      for (String alias : (List<String>) UserEditDialog.splitAliases(this.aliasesField.getText())) {
        if (!ReviewUserList.isWord(alias)) {
          throw new InvalidFileException(new StringBuilder().append("Alias '").append(alias).append("' contains invalid characters.").toString());
        }
      }
    }
  }

  protected void checkUnique(@NotNull ReviewUser reviewUser) throws InvalidFileException {
    if (reviewUser == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    String name = this.nameField.getTextOrNull();
    String email = this.emailField.getText();
    if (reviewUser.getEmail().equals(email) && (name == null || reviewUser.getName() == null || reviewUser.getName().equals(name))) {
      throw new InvalidFileException("There already exists another alias with the same name/email.");
    }
  }

  @Override
  protected void reset() {
    // Only the name field is cleared here.
    this.nameField.setText(null);
  }

  protected void fillFields(@NotNull ReviewUser reviewUser) {
    if (reviewUser == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    this.nameField.setText(reviewUser.getName());
    this.emailField.setText(reviewUser.getEmail());
    // Aliases are shown joined by a comma and a space, the same separator string splitAliases
    // splits on.
    this.aliasesField.setText(AliasesColumn.joinAliases(reviewUser));
    this.contactField.setText(reviewUser.getContact());
  }

  protected void saveTo(ReviewUser reviewUser, @NotNull CompletionHandler2 completionHandler) {
    // With no user given, a fresh one from ReviewUser.empty is filled, so adding and editing share
    // this path.
    if (reviewUser == null) {
      reviewUser = ReviewUser.empty();
    }
    reviewUser.setName(this.nameField.getTextOrNull());
    reviewUser.setEmail(this.emailField.getText());
    // Replaces the contents of the user's own alias list, which getAliases exposes directly,
    // instead of assigning a new list.
    CollectionSorter.replaceContents(reviewUser.getAliases(), UserEditDialog.splitAliases(this.aliasesField.getText()));
    reviewUser.setContact(this.contactField.getTextOrNull());
    completionHandler.complete(reviewUser);
  }

  @Override
  protected Control createControl(@NotNull Composite composite) {
    if (composite == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    Composite panel = WindowSupport.createComposite(composite);
    this.nameField = TextField.create("Name", panel);
    this.emailField = TextField.create("Email", panel);
    this.aliasesField = TextField.create("Aliases", panel);
    this.contactField = TextField.create("Contact URI", panel);
    FieldBinder fieldBinder = getBinder();
    // Each field is bound with this dialog as its validator and receives the shared listener.
    fieldBinder.bind(this.nameField, this);
    fieldBinder.bind(this.emailField, this);
    fieldBinder.bind(this.aliasesField, this);
    fieldBinder.bind(this.contactField, this);
    this.nameField.addListener(this.listener);
    this.emailField.addListener(this.listener);
    this.aliasesField.addListener(this.listener);
    this.contactField.addListener(this.listener);
    GridLayoutHelper gridLayoutHelper = GridLayoutHelper.create(panel);
    gridLayoutHelper.beginGroup();
    gridLayoutHelper.endGroup();
    gridLayoutHelper.addSpacer();
    gridLayoutHelper.endGroup();
    gridLayoutHelper.beginGroup();
    gridLayoutHelper.add(this.nameField, gridLayoutHelper.currentRow(), 0);
    gridLayoutHelper.nextRow();
    gridLayoutHelper.add(this.emailField, gridLayoutHelper.currentRow(), 0);
    gridLayoutHelper.nextRow();
    gridLayoutHelper.add(this.aliasesField, gridLayoutHelper.currentRow(), 0);
    gridLayoutHelper.nextRow();
    gridLayoutHelper.add(HintLabel.create("Aliases have to be alphanumeric and can be used in comments, like '@bob please check'.", SwtThreads.getResources().getSmallFont(), 400, panel), gridLayoutHelper.currentRow(), 2);
    gridLayoutHelper.nextRowIndented();
    gridLayoutHelper.add(this.contactField, gridLayoutHelper.currentRow(), 0);
    gridLayoutHelper.nextRow();
    gridLayoutHelper.add(HintLabel.create(new StringBuilder().append("Contact URIs are the primary way to contact users through ").append(AppInfo.getTitle()).append(", e.g. 'mailto:bob@office.com' or 'skype:bob?chat'.").toString(), SwtThreads.getResources().getSmallFont(), 400, panel), gridLayoutHelper.currentRow(), 2);
    if (panel == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return panel;
  }

  // The address must also be usable as a review database path.
  private static boolean isValidEmail(String email) {
    // The path check runs before the pattern; ReviewUser.save stores each user under its
    // lowercased email used as a path.
    if (!ReviewDatabase.isValidPath(FilePath.of(email))) {
      return false;
    }
    return Pattern.compile("^[a-zA-Z0-9.!#$%&'*+=?^_`{|}~-]+@[a-zA-Z0-9.!#$%&'*+=?^_`{|}~-]+$").matcher(email).matches();
  }

  @NotNull
  private static List splitAliases(@NotNull String text) {
    if (text == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    ArrayList aliases = new ArrayList();
    // Pieces that Strings.trimToNull turns into null are dropped, so blank pieces never become
    // aliases.
    Iterator it = Strings.split(text, ", ", false).iterator();
    while (it.hasNext()) {
      String alias = Strings.trimToNull((String)it.next());
      if (alias != null) {
        aliases.add(alias);
      }
    }
    return aliases;
  }

  @Override
  protected void checkUnique(Object user) throws InvalidFileException {
    checkUnique((ReviewUser)user);
  }

  @Override
  protected void saveTo(Object user, CompletionHandler2 completionHandler) {
    saveTo((ReviewUser)user, completionHandler);
  }

  @Override
  protected void fillFields(Object user) {
    fillFields((ReviewUser)user);
  }
}
