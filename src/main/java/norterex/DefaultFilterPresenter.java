/*
 * Ties a Text field to the log view: each edit, Enter or reload runs search, which trims the text
 * and puts the SearchProvider's result into the log view. The ItemsWriter fills the shared
 * ActionList of search fields. showItems turns that list into a fresh pop-up of check items under
 * the field each time it opens. While the presenter is inactive the field is disabled and search
 * does nothing.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.ActionList;

/**
 * Filters the log as the user types into the filter field (Enter searches forward, Shift+Enter
 * backward), and offers the fields to search in as a drop-down of check items.
 */
final class DefaultFilterPresenter implements FilterPresenter
{
	private final SearchProvider searchProvider;
	private final AccountTable logView;
	private final Text field;
	private final ItemsWriter itemsWriter;
	/**
	 * Refilled by the writer at construction and on every reload; showItems reads it on each
	 * opening, so the menu shows the latest items.
	 */
	private final ActionList items = new ActionList();
	private final ActionItem results;

	DefaultFilterPresenter ( @NotNull SearchProvider searchProvider, @NotNull Resources resources, @NotNull AccountTable logView, @NotNull ItemsWriter itemsWriter )
	{
		this.searchProvider = searchProvider;
		this.logView = logView;
		this.field = ( Text ) resources.getControl();
		this.itemsWriter = itemsWriter;
		this.field.addModifyListener ( new ModifyListener()
		{
			@Override
			public void modifyText ( ModifyEvent e )
			{
				// Typing filters at once, always forward.
				search ( false );
			}
		} );
		this.field.addListener ( SWT.DefaultSelection, new Listener()
		{
			@Override
			public void handleEvent ( Event event )
			{
				// The field's search icon opens the "Search In" drop-down.
				if ( event.detail == SWT.ICON_SEARCH )
					showItems();
				else
					search ( ( event.stateMask & SWT.SHIFT ) != 0 );
			}
		} );
		this.results = new ActionItem ( "Search In" )
		{
			@Override
			protected void execute()
			{
				showItems();
			}
		};
		// Fills the items once at construction, so Search In has entries before any reload.
		itemsWriter.writeItems ( items );
	}

	/**
	 * The items and the filter source read which fields to search from the settings, so new
	 * settings write the items again and filter once more.
	 */
	@Override
	public void setSettings ( @NotNull FilterSettings settings )
	{
		reload();
	}

	@Override
	public void setActive ( boolean active )
	{
		if ( field.isDisposed() )
			return;
		// The Search In action follows the field's enabled state; becoming active filters again,
		// because refreshes while disabled were skipped.
		field.setEnabled ( active );
		results.setEnabled ( active );
		if ( active )
			refresh();
	}

	/** Filters again with the current text, as the log's content changed. */
	@Override
	public void refresh()
	{
		search ( false );
	}

	/** Takes the searchable fields again from the writer and filters with them. */
	@Override
	public void reload()
	{
		itemsWriter.writeItems ( items );
		refresh();
	}

	@Override
	public ActionItem getResults()
	{
		return results;
	}

	private void search ( boolean reverse )
	{
		// A disposed or disabled field leaves the log view as it is.
		if ( field.isDisposed() || !field.isEnabled() )
			return;
		final String text = field.getText().trim();
		// An empty field shows the whole log.
		logView.setItems ( searchProvider.search ( text.isEmpty() ? null : text, reverse ) );
	}

	private void showItems()
	{
		if ( field.isDisposed() )
			return;
		// A new pop-up is built for each opening from the current items; as a child of the field's
		// shell, it is disposed along with that shell.
		final Menu menu = new Menu ( field.getShell(), SWT.POP_UP );
		for ( final ActionItem item : items.getItems() )
		{
			final MenuItem menuItem = new MenuItem ( menu, SWT.CHECK );
			menuItem.setText ( item.getText() );
			// Each check item copies its text, selection and enabled state from its action at the
			// moment the menu opens.
			menuItem.setSelection ( item.isSelected() );
			menuItem.setEnabled ( item.isEnabled() );
			menuItem.addListener ( SWT.Selection, new Listener()
			{
				@Override
				public void handleEvent ( Event event )
				{
					// Calls execute on the action directly; the menu item's own check mark is not
					// copied back to the action.
					item.execute();
				}
			} );
		}
		// Places the menu just below the field, at its left edge, in display coordinates.
		final Point location = field.toDisplay ( 0, field.getSize().y );
		menu.setLocation ( location );
		menu.setVisible ( true );
	}
}
