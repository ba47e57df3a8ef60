/*
 * Pages are used only through these methods, and all of them but createControl and applyStyle take
 * the account's RemoteConfig2. Of these, save is the only one that can reject the account, by
 * throwing InputException.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A page of the hosting account form: it builds its fields, shows and stores the values of an
 * account, and fetches what the account needs before the form goes on.
 */
public interface FormPage {
  Control createControl(FormContext context, Composite composite);

  void applyStyle(AccountFilter filter);

  void visitFields(FieldBinder binder);

  /**
   * Runs runnable once the credentials of the account have been handed to the password stores.
   */
  void fetchThen(RemoteConfig2 credentials, CredentialSource source, Runnable runnable);

  void loadValues(RemoteConfig2 credentials);

  void storeValues(RemoteConfig2 credentials);

  void save(RemoteConfig2 credentials) throws InputException;
}
