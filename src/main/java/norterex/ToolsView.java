/*
 * Builds a repository window in Git or Hg mode, fixed by the constructor flag, around a repository
 * page, an action dispatcher and a tools menu fed through ToolsFilter. createToolBar sets the tool
 * bar field, which rebuildToolBar then fills with buttons; shellCreated does the first rebuild and
 * computes the title. A settings listener and a repository listener redo the tool bar, the
 * shortcut registrations and the title when settings or repositories change.
 */
package norterex;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import com.miratra.core.gui.MenuBuilder;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("StaticMethodOnlyUsedInOneClass")
public final class ToolsView extends ProjectItem
{
  private final @NotNull ServiceLocator context;
  private final @NotNull ToolBarBuilderFactory toolBarBuilder;
  final @NotNull RepositoryPage repositoryView;
  private final @NotNull ActionDispatcher actionDispatcher;
  private final @NotNull EventSink settingsRegistry;
  private final @NotNull PathsChangeListener settingsListener;
  final boolean gitMode;
  private final ToolBarToggleAction toolBarHolder;
  private final @NotNull ToolsMenuModel toolsMenuModel;
  private final @NotNull RepositoryListener2 repositoryListener;
  private final @NotNull RepositoryManager repositoryEvents;

  /**
   * Null until createToolBar runs; rebuildToolBar dereferences it, so a rebuild can only happen
   * once the shell's tool bar exists.
   */
  ToolBar toolBar;

  public ToolsView( final @NotNull RepositoryApplication application, final boolean gitMode )
  {
    super( application );

    context = application;
    this.gitMode = gitMode;
    final AppSettings appSettings = application.getAppContext();
    settingsRegistry = appSettings.getFileTree();
    toolBarBuilder = application.getRepoService().getSession().getMenuBar();
    actionDispatcher = new ActionDispatcher( appSettings.getAccelerators().getBindings(), new ArrayList<>( application.getRepoService().getSession().getExcludedActionIds() ) );

    // The page type follows the mode: RepositoryView2 with the application's actions for Git,
    // Repository2 with the workspace actions for Hg.
    repositoryView =
      gitMode
      ? new RepositoryView2( application.getActions(), this, actionDispatcher )
      : new Repository2( application.getWorkspaceActions(), this, actionDispatcher );

    toolsMenuModel = new ToolsMenuModel();
    addMenuModel( toolsMenuModel );
    final ToolsFilter toolsFilter = new ToolsFilter( this, appSettings.getHistory() );
    toolsMenuModel.add( "tools", toolsFilter );

    // The settings listener is built after toolsFilter because it rebuilds that same builder when
    // the tools preferences change.
    settingsListener = new ToolSettingsListener( this, toolsFilter );
    repositoryListener = new ViewRepositoryListener( this );
    repositoryEvents = appSettings.getWorkingCopy();
    repositoryEvents.addListener( repositoryListener );

    toolBarHolder = new ToolBarHolder( this );

    initialize();
  }

  @Override
  protected @Nullable Control createToolBar( final @NotNull Shell parent )
  {
    toolBar = WindowSupport.createToolBar( parent );
    return toolBar;
  }

  @Override
  protected @NotNull Control createContents( final @NotNull Composite parent )
  {
    return repositoryView.createControl( parent );
  }

  @Override
  protected void initView( final @NotNull Shell shell )
  {
    toolBarBuilder.install( repositoryView.getContextMenu(), toolsMenuModel, shell );
    registerToolBarActions();
  }

  @Override
  protected void shellCreated( final @NotNull Shell shell )
  {
    super.shellCreated( shell );
    updateTitle();
    repositoryView.activate();
    rebuildToolBar();

    // These are the four ids ToolSettingsListener tests for, and the listener is passed once per
    // id.
    settingsRegistry.post( "settings.accelerators", settingsListener );
    settingsRegistry.post( "settings.toolbar.git", settingsListener );
    settingsRegistry.post( "settings.toolbar.hg", settingsListener );
    settingsRegistry.post( "settings.preferences.tools", settingsListener );
  }

  @Override
  protected void createControls( final @NotNull Shell shell )
  {
    repositoryView.initialize( shell, toolBarHolder );
  }

  @Override
  protected void shellDisposed( )
  {
    // The repository listener is detached before anything else, and the base class hook runs last,
    // after the page has been reset and refreshed.
    repositoryEvents.removeListener( repositoryListener );
    refreshRepositories();
    settingsRegistry.post( settingsListener );
    repositoryView.refreshView();
    super.shellDisposed();
  }

  @Override
  protected @NotNull StatusArea getStatusArea( )
  {
    return repositoryView.getActions();
  }

  @Override
  protected void requestClose( final boolean value )
  {
    repositoryView.setBusy( value );
  }

  @Override
  public void refreshRepositories( )
  {
    repositoryView.reset();
  }

  @Override
  public @NotNull RepositoryPage getPanel( )
  {
    return repositoryView;
  }

  public void updateTitle( )
  {
    // Must run on the SWT thread; the repository listener calls it directly from its event
    // callbacks.
    SwtThreads.checkSwtThread();

    final StringBuilder title = new StringBuilder();

    // Example: one selected repository named core gives "core - [<shortened path>] - " before the
    // app title, while three Git repositories give "3 Git repositories - "; no selection adds
    // nothing. The Git/Hg word follows the page's class, not gitMode.
    final Set<Repository4> repos = repositoryView.getSelectedRepositories();
    if ( repos.size() > 0 )
    {
      if ( repos.size() == 1 )
      {
        final Repository4 repo = repos.iterator().next();

        title.append( repo.getName() );
        title.append( " - [" );
        title.append( PathUtil.getShortener().shorten( repo.getAbsoluteDirectory().getAbsolutePath() ) );
        title.append( "] - " );
      }
      else
      {
        title.append( repos.size() );
        title.append( " " );
        title.append( repositoryView instanceof RepositoryView2 ? "Git" : "Hg" );
        title.append( " repositories - " );
      }
    }

    title.append( AppInfo.getTitle() );
    title.append( " " );
    title.append( BuildInfo2.getInstance().getDisplayedVersion() );

    License license = context.getUiServices().getLicense();

    SimpleDateFormat dateFormat = new SimpleDateFormat( "MMMM d", Locale.US );

    boolean isTrial = license.isTrial();
    LicenseState licenseInfo = context.getErrorReporter();
    Date licenseExpiration = licenseInfo.getExpiry();
    // The build expiry is null when the hideBetaExpirationDate flag is true. It is also dropped
    // for a trial whose license ends earlier, e.g. a license ending March 1 and a build ending
    // April 1, so the license text is shown instead of " (expires on April 1)".
    Date buildExpiration = ConfigReader.getBoolean( "hideBetaExpirationDate", false ) ? null : BuildInfo2.getInstance().getExpiryDate();
    if( isTrial && ( licenseExpiration != null && buildExpiration != null ) && licenseExpiration.getTime() < buildExpiration.getTime() )
    {
      buildExpiration = null;
    }
    if ( buildExpiration != null )
    {
      title.append( " (expires on " );
      title.append( dateFormat.format( buildExpiration ) );
      title.append( ")" );
    }
    else
    {
      LicenseStore.appendLicense( license, licenseInfo, title );
    }

    setTitle( title.toString() );
  }

  @Override
  public void update( final @NotNull Set<Repository4> repositories, final boolean uiUpdate )
  {
    // Only the first repository's kind is compared with gitMode; an empty set already fails the
    // first check.
    Preconditions.checkArgument( repositories.size() > 0 );
    Preconditions.checkArgument( repositories.iterator().next().isGit() == gitMode );

    repositoryView.selectRepositories( repositories, uiUpdate );
  }

  final void rebuildToolBar( )
  {
    final ActionGroupMenu contextMenu = repositoryView.getContextMenu();
    final ToolBarBinder binder = repositoryView.getDetails();
    // Visibility is updated first, then the buttons are bound, then pack and a recursive parent
    // layout size and place the new buttons.
    toolBarHolder.updateVisibility();
    binder.bind( new ToolBarItems( toolBar, binder.isShowText() ), contextMenu );
    // the new buttons show once the bar is laid out again
    toolBar.pack();
    toolBar.getParent().layout( true, true );

    // With this debug flag set, every rebuild adds one more Debug button and schedules a
    // SpinningToolbarButton that stamps its tool tip.
    if ( ConfigReader.getBoolean( "debug.spinning-toolbar-button", false ) )
    {
      final DebugAction action = new DebugAction( this );
      action.setText( "Debug" );
      action.setDescription( "Debug" );
      MenuItemFactory.create( action, true, toolBar );
      new SpinningToolbarButton( this, 50, true, getShell(), action ).schedule();
    }

    // replace the tool bar's context menu and dispose the previous one
    final Menu previousMenu = toolBar.getMenu();
    // The new menu is set on the tool bar before the old one is disposed, so the bar never holds a
    // disposed menu; on the first rebuild there is no previous menu.
    final Menu menu = MenuBuilder.build( ActionKeys.CUSTOMIZE, contextMenu, getShell() );
    toolBar.setMenu( menu );
    if ( previousMenu != null )
    {
      previousMenu.dispose();
    }
  }

  final void registerToolBarActions( )
  {
    // Called from initView and again whenever ToolSettingsListener sees the accelerator setting
    // change.
    for ( final ActionItem action : repositoryView.getContextMenu().getItems() )
    {
      actionDispatcher.register( action );
    }
  }
}
