/*
 * Dialog that shows review users in a table with name, email and aliases columns and lets them be
 * added or edited through UserEditDialog. A list given to setUserList before createControl fills
 * the table. When the dialog closes with code 2, the table's users are sorted by email into a new
 * ReviewUserList that getUserList returns; any other close code sets that list to null.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class UsersPage extends AbstractDialog implements AsyncActionHandler {
  private final ActionContext settings;
  private AccountTableController table;
  private AccountListPanel presenter;
  private ReviewUserList userList;

  public UsersPage(@NotNull String title, @NotNull String header, @NotNull ActionContext actionContext) {
    // The numeric value is passed unchanged to AbstractDialog.
    super(268437616, header,
        "Users can have aliases which are used in comment texts and they have optional contact details.", actionContext);
    if (title == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    if (header == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    if (actionContext == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    this.settings = actionContext;
    setTitle(title);
  }

  @Override
  public AccountSet getAccounts() {
    return table.getItems();
  }

  public void editUser(ReviewUser reviewUser, TaskRunner taskRunner, Runnable runnable) {
    // Opens the edit dialog with the user and the table's current accounts; runnable is passed
    // straight through to it.
    new UserEditDialog(Messages.editLabel(), "Edit User", this.settings).open(reviewUser, getAccounts(), runnable);
  }

  public void addUser(TaskRunner taskRunner, ReviewUser reviewUser, CompletionHandler2 completionHandler) {
    // openForAdd receives the current accounts and the handler; UserEditDialog.saveTo is what
    // hands the finished user to that handler.
    new UserEditDialog(Messages.addLabel(), "Add User", this.settings).openForAdd(getAccounts(), completionHandler);
  }

  @Override
  protected Control createControl(@NotNull Composite composite) {
    if (composite == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    Composite panel = WindowSupport.createComposite(composite);
    AccountTable accountTable = new AccountTable(true, panel);
    accountTable.addColumn(new ReviewUserNameColumn());
    accountTable.addColumn(new ReviewerEmailColumn());
    accountTable.addColumn(new AliasesColumn());
    accountTable.setPreferredSize(new Point(500, 300));
    accountTable.setColumnSpecs(new ColumnSpec[]{new ColumnSpec("Name", false)});
    Control control = accountTable.build();
    this.table = new AccountTableController(accountTable);
    // The table starts from an empty AccountSet; users from an earlier setUserList are copied in
    // and shown by refresh.
    this.table.setItems(new AccountSet());
    this.presenter = new AccountListPanel(this.table, this);
    if (this.userList != null) {
      this.table.getItems().addAll(this.userList.getUsers());
      accountTable.refresh();
    }
    TaskRunner.attachButtonBar(control, this.presenter.createButtonBar(Collections.emptyList(), panel));
    if (panel == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return panel;
  }

  @Override
  protected void onClose(int i) {
    if (i == 2) {
      ArrayList users = new ArrayList();
      // Only the table's current items count, so users added, edited or removed in the dialog are
      // reflected, and EmailComparator makes the stored list ordered by email.
      for (ReviewUser reviewUser : (List<ReviewUser>) CollectionSorter.sorted(this.table.getItems(), new EmailComparator(this))) {
        users.add(reviewUser);
      }
      this.userList = ReviewUserList.of(users);
    } else {
      this.userList = null;
    }
    super.onClose(i);
  }

  public ReviewUserList getUserList() {
    return this.userList;
  }

  public void setUserList(ReviewUserList userList) {
    this.userList = userList;
  }

  @Override
  public void editAccount(Object user, TaskRunner taskRunner, Runnable runnable) {
    editUser((ReviewUser) user, taskRunner, runnable);
  }

  @Override
  public void addAccount(TaskRunner taskRunner, Object user, CompletionHandler2 completionHandler) {
    addUser(taskRunner, (ReviewUser) user, completionHandler);
  }
}
