package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The page of a hosting provider's account settings in the account dialogs: it shows an account,
 * checks and copies its fields into an account, and makes sure the credentials are at hand
 * before the account is used.
 */
public interface HostingProviderEditor<T extends RemoteConfig2> {
  /**
   * Creates the page's controls in the parent; the controls to lay out together are added to the
   * list.
   */
  @NotNull
  Control build(@NotNull ControlList controls, @NotNull Composite parent);

  /**
   * Registers the page's fields, so that each change of them is checked.
   */
  void bind(@NotNull FieldBinder binder);

  /**
   * Hands the page the filter that enables its controls.
   */
  void setFilter(@NotNull AccountFilter filter);

  /**
   * Fills the fields from the account.
   */
  void showAccount(@NotNull T account);

  /**
   * Checks the fields and copies them into the account; throws with the message to show when a
   * field is not valid.
   */
  void load(@NotNull T account) throws InputException;

  /**
   * Copies the fields into the account without checking them.
   */
  void apply(@NotNull T account);

  /**
   * Makes sure the account's credentials are stored, asking the source where needed, and runs the
   * completion then.
   */
  void save(@NotNull T account, @NotNull CredentialSource source, @NotNull Runnable completion);
}
