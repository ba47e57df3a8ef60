/*
 * Builds the application's main menu on the given shell. First comes a new-window item from the
 * session's action registry. After a separator come two items made with the shared SWT context.
 * After another separator comes an exit item labelled with the app title.
 */
package norterex;

import com.miratra.core.gui.MenuBuilder;
import com.miratra.core.gui.MenuProvider;
import com.miratra.core.gui.SwtThreads;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

class MainMenuFactory implements MenuProvider<Shell, Menu> {

   final RepositoryApplication owner;

   MainMenuFactory( final RepositoryApplication owner )
   {
      this.owner = owner;
   }

   @Override
   public Menu createMenu( @NotNull final Shell value )
   {
      // A null shell is rejected before any registry lookup or menu building.
      if ( value == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      // Actions are looked up in the repository service's session at build time, so each call
      // reflects the session current at that moment.
      final ActionRegistry model = owner.repositoryService.getSession().getActions();
      final MenuBuilder menuBuilder = new MenuBuilder( false, value );
      menuBuilder.add( model.createItem( owner.getWorkspace().getView(), ActionKeys.NEW_WINDOW ) );
      menuBuilder.addSeparator();
      menuBuilder.add( CategoryDialog.create( owner.sessionListener, SwtThreads.getSharedData().getContext() ) );
      menuBuilder.add( BranchesPanelAction.create( owner.aboutHandler, SwtThreads.getSharedData().getContext() ) );
      menuBuilder.addSeparator();
      // Both the label and the description carry the title; a title T gives "Exit T" and "Exit
      // T.".
      menuBuilder.add( ApplicationExitAction.create( owner.eventQueue.getApplication(), "Exit " + AppInfo.getTitle(), "Exit " + AppInfo.getTitle() + "." ) );
      final Menu result = menuBuilder.build();
      assert result != null;
      return result;
   }
}
