package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

/**
 * Makes the SWT widgets that show an {@link ActionItem}: menu entries, tool bar buttons and push
 * buttons. Each shows the action's text, image, tool tip and enabled and selected state, follows
 * its property changes while it lives and runs the action when it is used.
 */
public final class MenuItemFactory {

  private MenuItemFactory() {
  }

  /**
   * A menu entry for the action at the end of the menu.
   */
  @NotNull
  public static MenuItem create(@NotNull ActionItem action, @NotNull Menu menu) {
    return addItem(action, menu, menu.getItemCount());
  }

  /**
   * Adds a menu entry for the action at the end of the menu.
   */
  public static void addTo(@NotNull ActionItem action, @NotNull Menu menu) {
    create(action, menu);
  }

  /**
   * A menu entry for the action at the index of the menu.
   */
  @NotNull
  public static MenuItem addItem(@NotNull ActionItem action, @NotNull Menu menu, int index) {
    final MenuItem item = new MenuItem(menu, style(action), index);
    show(action, item);
    follow(action, item, () -> show(action, item));
    item.addListener(SWT.Selection, event -> {
      // A radio group reports the entry that lost the selection too; only the chosen one runs.
      if (action.isRadio() && !item.getSelection()) {
        return;
      }
      run(action, item.getSelection());
    });
    runOnShiftedDigit(action, item);
    return item;
  }

  /**
   * GTK fires a menu accelerator by the character its key types, which Shift changes for a digit
   * (Shift+Ctrl+3 types '#'), so such an entry of a window's menu bar runs from a key filter, as
   * the key event gives the digit.
   */
  private static void runOnShiftedDigit(@NotNull ActionItem action, @NotNull MenuItem item) {
    final Listener filter = event -> {
      final int accelerator = item.isDisposed() ? 0 : item.getAccelerator();
      if ((accelerator & SWT.SHIFT) == 0 || !Character.isDigit(accelerator & SWT.KEY_MASK)
          || accelerator != ((event.stateMask & SWT.MODIFIER_MASK) | event.keyCode) || !item.isEnabled()) {
        return;
      }
      Menu menu = item.getParent();
      while (menu.getParentMenu() != null) {
        menu = menu.getParentMenu();
      }
      if (menu == menu.getShell().getMenuBar() && menu.getShell() == event.display.getActiveShell()) {
        event.doit = false;
        run(action, !item.getSelection());
      }
    };
    item.getDisplay().addFilter(SWT.KeyDown, filter);
    item.addListener(SWT.Dispose, event -> item.getDisplay().removeFilter(SWT.KeyDown, filter));
  }

  /**
   * A tool bar button for the action at the end of the tool bar; showText puts the text beside
   * the image, else the text is shown only where the action has no image.
   */
  @NotNull
  public static ToolItem create(@NotNull ActionItem action, boolean showText, @NotNull ToolBar toolBar) {
    final ToolItem item = new ToolItem(toolBar, style(action));
    show(action, showText, item);
    follow(action, item, () -> show(action, showText, item));
    item.addListener(SWT.Selection, event -> {
      if (action.isRadio() && !item.getSelection()) {
        return;
      }
      run(action, item.getSelection());
    });
    return item;
  }

  /**
   * A push button, or a check box for a checkable action, that shows the action and runs it.
   */
  @NotNull
  public static Button createButton(@NotNull ActionItem action, @NotNull Composite parent) {
    final Button button = new Button(parent, style(action));
    show(action, button);
    follow(action, button, () -> show(action, button));
    button.addListener(SWT.Selection, event -> run(action, button.getSelection()));
    return button;
  }

  /**
   * A small drop-down button that opens the dialog when it is pressed.
   */
  @NotNull
  public static Button createToolbar(@NotNull AbstractDialog dialog, @NotNull Composite parent) {
    final Button button = new Button(parent, SWT.ARROW | SWT.DOWN);
    button.addListener(SWT.Selection, event -> dialog.open());
    return button;
  }

  private static int style(@NotNull ActionItem action) {
    return action.isRadio() ? SWT.RADIO : action.isCheckable() ? SWT.CHECK : SWT.PUSH;
  }

  private static void follow(@NotNull ActionItem action, @NotNull Widget widget, @NotNull Runnable refresh) {
    final PropertyListener listener = property -> {
      if (!widget.isDisposed()) {
        refresh.run();
      }
    };
    action.addPropertyListener(listener);
    widget.addListener(SWT.Dispose, event -> action.removePropertyListener(listener));
  }

  private static void run(@NotNull ActionItem action, boolean selection) {
    if (action.isCheckable() || action.isRadio()) {
      action.setSelected(selection);
    }
    if (action.isEnabled()) {
      action.execute();
    }
  }

  private static void show(@NotNull ActionItem action, @NotNull MenuItem item) {
    final String text = action.getText() != null ? action.getText() : "";
    final String hint = action.getShortcutHint();
    item.setText(hint.isEmpty() ? text : text + "\t" + hint);
    // The entry's accelerator fires it from the keyboard (SWT binds it for the shell's menu bar).
    item.setAccelerator(hint.isEmpty() ? 0 : action.getAccelerator().getCode());
    item.setImage(action.getImage());
    item.setToolTipText(action.getToolTip());
    item.setEnabled(action.isEnabled());
    if (action.isCheckable() || action.isRadio()) {
      item.setSelection(action.isSelected());
    }
  }

  private static void show(@NotNull ActionItem action, boolean showText, @NotNull ToolItem item) {
    final String text = action.getText() != null ? action.getText() : "";
    item.setImage(action.getImage());
    item.setText(showText || action.getImage() == null ? text : "");
    item.setToolTipText(action.getToolTip());
    item.setEnabled(action.isEnabled());
    if (action.isCheckable() || action.isRadio()) {
      item.setSelection(action.isSelected());
    }
  }

  private static void show(@NotNull ActionItem action, @NotNull Button button) {
    button.setText(action.getText() != null ? action.getText() : "");
    button.setToolTipText(action.getToolTip());
    button.setImage(action.getImage());
    button.setEnabled(action.isEnabled());
    button.setVisible(action.isVisible());
    if (action.isCheckable() || action.isRadio()) {
      button.setSelection(action.isSelected());
    }
  }
}
