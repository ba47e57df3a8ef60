/*
 * Keeps an SWT menu in step with the configured external tools. Each tool that createProvider
 * accepts becomes a menu item tagged with its provider under the data key miratra.tool. setMenu,
 * or complete when the view arrives, stores the menu and rebuilds at once; rebuild does nothing
 * until a menu is set. Items without a ToolProvider tag are kept across rebuilds.
 */
package norterex;

import java.util.Iterator;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public abstract class ToolMenuBuilder implements CompletionHandler2 {
  private final ToolSettings tools;
  private Menu menu;

  protected abstract ToolProvider createProvider(final ExternalTool tool);

  protected ToolMenuBuilder(final ToolSettings tools) {
    if(tools == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.tools = tools;
    }
  }

  public void setMenu(final Menu menu) {
    if(menu == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.menu = menu;
      this.rebuild();
    }
  }

  public void rebuild() {
    if(this.menu == null) {
      return;
    }

    AccountFilter keepMenuItems = AccountFilter.create();

    int itemCount = this.menu.getItemCount();
    // Walking from the last index down means disposing an item does not shift the positions still
    // to be visited. Tool items are reset and disposed; every other item is kept.
    while(itemCount-- > 0) {
      MenuItem menuItem = this.menu.getItem(itemCount);
      Object data = menuItem.getData("miratra.tool");
      if(data instanceof ToolProvider) {
        ((ToolProvider)data).reset();
        menuItem.dispose();
        continue;
      }

      keepMenuItems.add(menuItem);
    }

    boolean noTools = true;
    Iterator iterator = this.tools.getTools().iterator();

    while(iterator.hasNext()) {
      ExternalTool tool = (ExternalTool)iterator.next();
      ToolProvider provider = this.createProvider(tool);
      // A null provider skips the tool, so it gets no item and does not count against the
      // placeholder.
      if(provider != null) {
        MenuItem item = MenuItemFactory.create(provider.getTool(), this.menu);
        item.setData("miratra.tool", provider);
        keepMenuItems.add(item);
        noTools = false;
      }
    }

    keepMenuItems.apply();
    if(noTools) {
      // Style 8 is SWT.PUSH. The placeholder is added only when no provider was created, and it is
      // disabled so it cannot be chosen.
      MenuItem placeholder = new MenuItem(this.menu, 8);
      placeholder.setText("<No tool configured>");
      placeholder.setEnabled(false);
      placeholder.setData("miratra.tool", new StubMenuItem(this));
    }

  }

  @Override
  public void complete(final Object view) {
    this.setMenu((Menu)view);
  }
}
