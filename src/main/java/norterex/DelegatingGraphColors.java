/*
 * Base for GraphColors wrappers that hand every call to a wrapped instance, so a subclass
 * overrides only the colors it changes. Null arguments are rejected before forwarding, and a null
 * result from the delegate becomes an IllegalStateException instead of reaching callers. unwrap
 * peels any chain of wrappers down to the innermost plain GraphColors.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

public abstract class DelegatingGraphColors implements GraphColors
{
	/**
	 * Never null; set once in the constructor.
	 */
	private final GraphColors delegate;

	/**
	 * Recurses through nested wrappers: for A wrapping B wrapping a DefaultGraphColors D,
	 * unwrap(A) returns D, and a non-wrapper is returned as it is.
	 */
	public static GraphColors unwrap ( GraphColors colors )
	{
		if ( colors == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		if ( !( colors instanceof DelegatingGraphColors ) )
			return colors;
		return unwrap ( ( ( DelegatingGraphColors ) colors ).delegate );
	}

	protected DelegatingGraphColors ( GraphColors _delegate )
	{
		if ( _delegate == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		this.delegate = _delegate;
	}

	@Override
	public void setDevice ( Device device )
	{
		if ( device == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		// Forwarding the device lets the innermost colors allocate on the device the caller
		// passed.
		this.delegate.setDevice ( device );
	}

	@Override
	public void dispose()
	{
		// Disposing the wrapper disposes its delegate as well, so the delegate must not be
		// disposed again through another owner.
		this.delegate.dispose();
	}

	@Override
	public void applyTo ( CommitRef commit, List refs, boolean selected, boolean enabled, ColorTarget target )
	{
		// applyTo returns nothing, so there is no result to guard and the call is forwarded as is.
		this.delegate.applyTo ( commit, refs, selected, enabled, target );
	}

	@Override
	public Color getRowColor ( RefNode ref, NodeView targetView, boolean enabled )
	{
		if ( ref == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		if ( targetView == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "1" ) );
		final Color rowColor = this.delegate.getRowColor ( ref, targetView, enabled );
		if ( rowColor == null )
			throw new IllegalStateException ( String.format ( "@NotNull method must not return null" ) );
		return rowColor;
	}

	@Override
	public Color getTextColor ( RefNode ref, boolean enabled )
	{
		if ( ref == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		final Color textColor = this.delegate.getTextColor ( ref, enabled );
		if ( textColor == null )
			throw new IllegalStateException ( String.format ( "@NotNull method must not return null" ) );
		return textColor;
	}

	@Override
	public Color getCellColor ( RefNode ref, boolean selected, boolean enabled )
	{
		if ( ref == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		final Color cellColor = this.delegate.getCellColor ( ref, selected, enabled );
		if ( cellColor == null )
			throw new IllegalStateException ( String.format ( "@NotNull method must not return null" ) );
		return cellColor;
	}

	@Override
	public Color getColor ( boolean selected )
	{
		// No argument needs checking here; only the delegate's result is guarded.
		final Color color = this.delegate.getColor ( selected );
		if ( color == null )
			throw new IllegalStateException ( String.format ( "@NotNull method must not return null" ) );
		return color;
	}

	@Override
	public Color getDefaultColor()
	{
		final Color defaultColor = this.delegate.getDefaultColor();
		if ( defaultColor == null )
			throw new IllegalStateException ( String.format ( "@NotNull method must not return null" ) );
		return defaultColor;
	}
}
