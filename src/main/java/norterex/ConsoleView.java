/*
 * Output console made of a tree of job nodes and a tool bar. install registers the clear action
 * once, and createPane builds the panel. Jobs are then added through createView or append: each
 * node is created on the SWT thread, and the call returns a RefTracker whose store takes the
 * output. clearOutput refreshes the shared item list, and show raises the tree when it exists and
 * is not disposed.
 */
package norterex;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;

import com.miratra.core.gui.KeyModifiers;
import com.miratra.core.gui.AbstractToolBarPanel;
import com.miratra.core.gui.PaneListener;
import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

public final class ConsoleView
  {
    /**
     * Registers the clear-output action with its accelerator and icon, then adds the same key to
     * the menu builder so that it also appears there as a menu item.
     */
    public static void install( @NotNull final ActionKey which, @NotNull final ActionRegistry reg, @NotNull final com.miratra.core.gui.MenuBuilder treg )
      {
        reg.register( which, "Clear Output", "Clear output pane." ).withAccelerator( 8, KeyModifiers.PRIMARY_MODIFIER ).withIcon( DvcsIcons.getSmallClearIcon() );
        treg.add( which );
      }

    /**
     * getModel exposes the change item of this list, and clearOutput refreshes the list.
     */
    final ItemList model;
    final RevisionOptions context;
    AbstractToolBarPanel pane;
    /**
     * attachMenu uses this field without a check, so it must be assigned before that call; show
     * tolerates a null or disposed value.
     */
    TreeView menu;
    ToolBar toolBar;

    public ConsoleView( @NotNull final RevisionOptions context )
      {
        this.model = new ItemList();
        this.context = context;
      }

    @NotNull
    public ActionItem getModel()
      {
        return this.model.getChanges();
      }

    public void attachMenu( final Menu swtMenu )
      {
        this.menu.addAction( swtMenu );
      }

    public AbstractToolBarPanel createPane( final String title, final PaneListener pl )
      {
        // The new panel is kept in pane and also returned.
        return pane = new ToolBarPanel( this, title, MenuLabels.outputMenu(), pl );
      }

    /**
     * Adds the job node for the source on the SWT thread.
     */
    public RefTracker createView( @NotNull final ReviewTextSource source )
      {
        // Blocks until the SWT thread has added the node and returns its reporter.
        return (RefTracker)SwtThreads.callInSwtThread( new CreateTaskFactory( this, source ) );
      }

    public void attachToolBar( final ToolBarBinder action, final ActionMenu model )
      {
        action.bind( new ToolBarItems( this.toolBar, false ), model );
      }

    public void clearOutput()
      {
        this.model.refresh();
      }

    /**
     * Adds the text as the output line of a new job node, named by the text itself.
     */
    public void append( @NotNull final String text )
      {
        // The anonymous source names the node after the text and adds each applied line as an
        // entry with the false flag; the text is then logged once through the tracker's store.
        createView( new ReviewTextSource()
          {
            public String getText()
              {
                return text;
              }

            public void apply( final JobNode node, final String line )
              {
                node.addEntry( line, false );
              }
          } ).getStore().info( text );
      }

    /**
     * Brings the console's tree forward and gives it the focus.
     */
    public void show()
      {
        SwtThreads.runInSwtThread( () ->
          {
            if ( this.menu != null && !this.menu.isDisposed() )
              {
                this.menu.getControl().setVisible( true );
                this.menu.getControl().setFocus();
              }
          } );
      }
  }
