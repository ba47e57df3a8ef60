/*
 * Owns the filter control for the log view. The constructor stores the sources and settings;
 * createControl then builds the control, binds it to the log view's filter target, and wires a
 * DefaultFilterPresenter to a search adapter and an item writer that both read back through this
 * panel. refresh, setActive, reload and getResults forward to that presenter, so they need
 * createControl to have run first. Registered listeners are the entries that the item writer
 * lists.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class FilterPanel implements Refreshable2
{
	private final Resources resources;

	final FilterSource filterSource;
	private final FilterSettings filterSettings;
	final LogGraphColumn graphColumn;
	final AccountTable logView;
	/**
	 * Read directly by FilterItemsWriter, which lists each entry as an ActionItem.
	 */
	final List listeners;

	/**
	 * Null until createControl runs; the forwarding methods use it without checking.
	 */
	private FilterPresenter presenter;
	private Control control;

	public FilterPanel (FilterSource filterSource, FilterSettings filterSettings, LogGraphColumn graphColumn, AccountTable logView)
	{
		if ( filterSource == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		if ( filterSettings == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "1" ) );
		if ( graphColumn == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "2" ) );
		if ( logView == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "3" ) );
		resources = Resources.create();
		this.listeners = new ArrayList();
		this.filterSource = filterSource;
		this.filterSettings = filterSettings;
		this.graphColumn = graphColumn;
		this.logView = logView;
	}

	@Override
	public void refresh()
	{
		presenter.refresh();
	}

	public void addListener ( FilterListener listener )
	{
		if ( listener == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		this.listeners.add ( listener );
	}

	public void setActive ( boolean active )
	{
		presenter.setActive ( active );
	}

	public Control createControl ( Composite parent )
	{
		if ( parent == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		this.control = this.resources.createControl ( "Filter", true, 200, parent );
		this.resources.bind ( this.logView.getFilterTarget() );
		final FilterSearchAdapter searchProvider = new FilterSearchAdapter ( this );
		final FilterItemsWriter itemWriter = new FilterItemsWriter ( this );
		this.presenter = new DefaultFilterPresenter ( searchProvider, this.resources, this.logView, itemWriter );
		// Settings are applied only after the presenter is built, so the presenter starts out with
		// the stored filter settings.
		this.presenter.setSettings ( this.filterSettings );
		return control;
	}

	/**
	 * Moves the focus to the filter control, once it exists.
	 */
	public void focus()
	{
		if ( this.control != null && !this.control.isDisposed() )
			this.control.setFocus();
	}

	public void reload()
	{
		this.presenter.reload();
	}

	public ActionItem getResults()
	{
		return this.presenter.getResults();
	}

	/**
	 * A null name never matches and the pattern is required; for example, matches(null, p) is
	 * false without calling p.
	 */
	public static boolean matches ( String name, StringMatcher pattern )
	{
		if ( pattern == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "1" ) );
		return name != null && pattern.matches ( name );
	}
}
