/*
 * Builds a one-column grid of push buttons that act on the account set and table held by an
 * AccountTableController. Add and Edit go through the AsyncActionHandler with a shared TaskRunner
 * and refresh the table in their callbacks; Remove deletes the selected entries from the
 * AccountSet directly and then refreshes. A selection listener on the table keeps Edit enabled
 * only when exactly one row is selected and Remove when at least one is. Every button created is
 * remembered, so applyFilter can later pass them to an AccountFilter for mnemonics.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The buttons beside an account list: Add, Edit and Remove, then any extra actions. Add and Edit
 * hand on to the page's handler, which opens the editor; the table is shown anew once the entry
 * is stored. Remove takes the selected entries out of the list.
 */
public final class AccountListPanel {
  @NotNull
  private final AccountTableController controller;
  @NotNull
  private final AsyncActionHandler handler;
  /**
   * One TaskRunner shared by every add and edit started from this panel.
   */
  private final TaskRunner tasks = new TaskRunner();
  /**
   * Every button createButton makes, in creation order and including extra actions; applyFilter
   * reads this list.
   */
  private final List<Button> buttons = new ArrayList<Button>();

  public AccountListPanel(@NotNull AccountTableController controller, @NotNull AsyncActionHandler handler) {
    this.controller = controller;
    this.handler = handler;
  }

  /**
   * The column of buttons; extraActions are ActionItems shown below the standard buttons. Edit
   * and Remove are enabled while entries are selected.
   */
  @NotNull
  public Control createControl(@NotNull List extraActions, @NotNull Composite parent) {
    final Composite bar = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(1, true);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    bar.setLayout(layout);

    createButton(bar, Messages.addLabel() + "...", this::add);
    final Button edit = createButton(bar, Messages.editLabel() + "...", this::edit);
    final Button remove = createButton(bar, Translator.translate("Remove"), this::remove);
    for (Object extra : extraActions) {
      final ActionItem action = (ActionItem) extra;
      final Button button = createButton(bar, action.getText(), action::execute);
      // An extra action's enabled state is read only once, here; the selection updater does not
      // change it.
      button.setEnabled(action.isEnabled());
    }

    final AccountTable table = controller.getController();
    final Callback updater = () -> {
      final boolean selected = !table.getSelectedItems().isEmpty();
      edit.setEnabled(table.getSelectedItems().size() == 1);
      remove.setEnabled(selected);
    };
    table.addSelectionListener(updater);
    // Runs once immediately so the buttons match the current selection before any selection event
    // arrives.
    updater.run();
    return bar;
  }

  @NotNull
  public Control createButtonBar(@NotNull List extraActions, @NotNull Composite parent) {
    return createControl(extraActions, parent);
  }

  /** Gives the buttons distinct mnemonics within the group. */
  public void applyFilter(@NotNull AccountFilter filter) {
    for (Button button : buttons) {
      // Buttons disposed since they were created are left out.
      if (!button.isDisposed()) {
        filter.add(button);
      }
    }
  }

  @NotNull
  private Button createButton(@NotNull Composite bar, @NotNull String text, @NotNull Runnable action) {
    final Button button = new Button(bar, SWT.PUSH);
    button.setText(text);
    button.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    button.addListener(SWT.Selection, event -> action.run());
    buttons.add(button);
    return button;
  }

  private void add() {
    final AccountSet accounts = controller.getAccounts();
    handler.addAccount(tasks, null, entry -> {
      // The entry passed back may be null; an entry the set already contains is not added again,
      // and the table is refreshed in every case.
      if (entry != null && !accounts.contains(entry)) {
        accounts.add(entry);
      }
      refresh();
    });
  }

  private void edit() {
    final Object entry = controller.getController().getSelectedItem();
    // With no row selected, Edit does nothing.
    if (entry != null) {
      handler.editAccount(entry, tasks, this::refresh);
    }
  }

  private void remove() {
    final List selected = controller.getController().getSelectedItems();
    // ArrayList.removeAll drops every element equal to any selected entry, duplicates included.
    controller.getAccounts().removeAll(selected);
    refresh();
  }

  private void refresh() {
    final AccountTable table = controller.getController();
    // The table may already be disposed when an asynchronous add or edit finishes, and then
    // nothing is redrawn.
    if (!table.isDisposed()) {
      table.refresh();
      // afterUpdate runs the selection listeners, including the button updater, so Edit and Remove
      // reflect the changed rows.
      table.afterUpdate();
    }
  }
}
