/*
 * Context menu hooks for the owner application. Selecting activates the stored action context in
 * the repository, and deselecting hides the held action item. fillMenu inserts a separator and
 * three items, starting at the given position.
 */
package norterex;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class ContextMenuBuilder extends AbstractContextMenu {

   final RepositoryApplication owner;
   final ActionContext parent;
   final ActionItem action;
   final NorteRexLauncher store;

   ContextMenuBuilder( final NorteRexLauncher store, final RepositoryApplication owner, final ActionContext context, final ActionItem task )
   {
      this.store = store;
      this.owner = owner;
      this.parent = context;
      this.action = task;
   }

   @Override
   protected void onSelect()
   {
      owner.getRepository().activate( parent );
   }

   @Override
   protected void onDeselect()
   {
      action.hide();
   }

   @Override
   protected void fillMenu( final Menu menu, final int position )
   {
      // The index goes up after each insertion so the entries stay in order. For example, with
      // position 4 the separator lands at 4 and the three items at 5, 6 and 7.
      int index = position;
      new MenuItem( menu, 2, index++ );
      MenuItemFactory.addItem( BrowserAction.create( parent ), menu, index++ );
      // The items follow the Help menu: website, online documentation, support.
      MenuItemFactory.addItem( ShowDocumentationAction.create( parent ), menu, index++ );
      MenuItemFactory.addItem( SupportFeedback.create( owner.getThreadPool() ), menu, index );
   }
}
