/*
 * Walks the items of the display's system menu by their SWT id. About and Quit get the given title
 * appended to their text. Preferences gets a selection listener that asks the application's
 * category handler to select with a null category in the stored context. getSystemMenu returns
 * null on platforms without such a menu, so show then returns at once.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * Ties the macOS application menu to the program: its About and Quit items carry the program's
 * title, and its Preferences item opens the preferences. Where the system has no such menu,
 * nothing is changed.
 */
final class WelcomeWindowAdapter {
  final NorteRexLauncher owner;
  final RepositoryApplication app;
  final ActionContext context;
  final ShortcutDialog shortcutDialog;

  WelcomeWindowAdapter(NorteRexLauncher owner, RepositoryApplication app, ActionContext context, ShortcutDialog shortcutDialog) {
    this.owner = owner;
    this.app = app;
    this.context = context;
    this.shortcutDialog = shortcutDialog;
  }

  public void show(@NotNull String title, EventBus eventBus, @NotNull Display display) {
    final Menu menu = display.getSystemMenu();
    if (menu == null) {
      return;
    }

    for (MenuItem item : menu.getItems()) {
      switch (item.getID()) {
        case SWT.ID_ABOUT:
          item.setText("About " + title);
          break;
        case SWT.ID_QUIT:
          item.setText("Quit " + title);
          break;
        case SWT.ID_PREFERENCES:
          // The listener is added each time show runs, so after two calls one Preferences click
          // runs selectCategory twice.
          item.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event event) {
              // A null category is passed, so the choice of what to show is left to the category
              // handler.
              app.getCategoryHandler().selectCategory(null, context);
            }
          });
          break;
        default:
          break;
      }
    }
  }
}
