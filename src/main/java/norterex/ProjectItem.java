package norterex;

import java.util.Set;

import com.miratra.core.gui.SwtThreads;

public abstract class ProjectItem extends ProjectBase
{
	/**
	 * Shared by all instances and incremented without synchronization, so indexes are unique only
	 * while items are created on a single thread.
	 */
	private static int nextIndex = 0;

	/**
	 * Assigned at construction from the static counter, so the first item gets 0, the next 1, and
	 * so on.
	 */
	private final int index = nextIndex++;

	private final ActionContext handle;

	private final ItemController controller;

	protected ProjectItem( final ServiceLocator services )
	{
		super( checkServices( services ).getTaskQueue().getContext() );

		this.handle = SwtThreads.getSharedData().createContext( this );
		this.controller = new ItemController( this, services );
		// The item starts as stored: its empty window offers the welcome dialog until it closes
		// other than by Exit (RepositoryView2.doClose).
		setSelected( true );
	}

	private static ServiceLocator checkServices( final ServiceLocator services )
	{
		if( services == null )
		{
			// The null check runs before the super call because the super argument itself
			// dereferences services.
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
		} // end if
		return services;
	}

	@Override
	public String toString()
	{
		return super.toString() + " (index=" + index + ")";
	}

	public void setSelected( final boolean selected )
	{
		super.applySelected( selected );
	}

	public int getIndex()
	{
		return index;
	}

	/**
	 * The item's name, from its index: known from construction on, when its pages name their
	 * refresh threads after it, and unique among the items made.
	 */
	public String getName()
	{
		return String.valueOf( index );
	}

	public ActionContext getHandle()
	{
		return handle;
	}

	public ItemController getController()
	{
		return controller;
	}

	/**
	 * Reports changes when any repository is selected on the panel, when the state is not the
	 * default, or when the item is not stored.
	 */
	public boolean hasChanges()
	{
		if( getPanel().getSelectedRepositories().size() > 0 )
		{
			return true;
		}
		if( !getState().isDefault() || !isStored() )
		{
			return true;
		}
		return false;
	}

	/**
	 * Closes what the window shows of its repositories, as its page's update asks.
	 */
	public void reload()
	{
		refreshRepositories();
	}

	/**
	 * The page's action that adds a branch, as the main tool bar offers it.
	 */
	public ActionItem getBranchesMenu()
	{
		return getAction( ActionKeys.BRANCH_ADD );
	}

	/**
	 * The page's action that adds a tag.
	 */
	public ActionItem getTagsMenu()
	{
		return getAction( ActionKeys.BRANCH_ADD_TAG );
	}

	/**
	 * The page's action that saves a stash.
	 */
	public ActionItem getStashMenu()
	{
		return getAction( ActionKeys.STASH_SAVE );
	}

	/**
	 * The page's action that shows the changes from HEAD to the working tree.
	 */
	public ActionItem getDiffLink()
	{
		return getAction( ActionKeys.DIFF );
	}

	/**
	 * The handle through which the page's views reach the page that shows the item's
	 * repositories.
	 */
	public RepoHandle getRepoContext()
	{
		return this::getPanel;
	}

	private ActionItem getAction( final ActionKey key )
	{
		return getPanel().getContextMenu().getAction( key );
	}

	public abstract RepositoryPage getPanel();

	public abstract void update( final Set<Repository4> newRepositories, final boolean explicit );
}
