/*
 * Maps commit graph states to SWT colors: setDevice fills the role fields from system colors, the
 * palette supplies per-node row colors, and commit owner colors are converted once per device and
 * cached. Each getter picks a color from the enabled and selected flags, and disabled states
 * resolve to the dimmed color, or to the default color for rows. Getters that read the role fields
 * throw IllegalStateException until setDevice has filled them. dispose releases the palette and
 * every cached color but not the system colors.
 */
package norterex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

import com.miratra.core.gui.RgbColor;

public class DefaultGraphColors implements GraphColors
{
	/**
	 * Builds a Color from three components read from the config keys log.graph.<prefix>.red,
	 * .green and .blue, each passed the range 0 to 255 and its default; for prefix "sel" the red
	 * key is log.graph.sel.red. The result is not put in the cache, so the caller owns it and must
	 * dispose it.
	 */
	public static Color createColor ( Device device, int defaultRed, int defaultGreen, int defaultBlue, String propertyPrefix )
	{
    final int RED = readColorComponent ( defaultRed, propertyPrefix + ".red" );
    final int GREEN = readColorComponent ( defaultGreen, propertyPrefix + ".green" );
    final int BLUE = readColorComponent ( defaultBlue, propertyPrefix + ".blue" );
		final Color color = new Color ( device, RED, GREEN, BLUE );
		if ( color == null )
			throw new IllegalStateException ( String.format ( "@NotNull method must not return null" ) );
		return color;
	}

	/**
	 * Owner RgbColor to device Color; getRefColor creates the entries on demand and dispose
	 * releases them.
	 */
	private final Map colorCache;
	private final ColorPalette palette;
	/**
	 * The role colors below come from the device's system colors, and dispose never releases them.
	 */
	private Color defaultColor;
	private Color dimmedColor;
	private Color highlightColor;
	private Color fallbackColor;
	private Color focusColor;
	private Color accentColor;
	/**
	 * Needed by getRefColor to convert owner colors, so setDevice must run before any enabled,
	 * unselected commit is colored.
	 */
	private Device device;

	public DefaultGraphColors ( ColorPalette _palette )
	{
		this.colorCache = new HashMap();
		this.palette = _palette;
	}

	@Override
	public void setDevice ( Device device )
	{
		if ( device == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		this.device = device;
		this.defaultColor = device.getSystemColor ( 25 );
		this.dimmedColor = device.getSystemColor ( 33 );
		this.highlightColor = device.getSystemColor ( 27 );
		this.fallbackColor = device.getSystemColor ( 24 );
		// Focus shares the highlight color, so selected cells and selected commit foregrounds look
		// the same.
		this.focusColor = this.highlightColor;
		this.accentColor = device.getSystemColor ( 2 );
		this.palette.setDevice ( device );
	}

	@Override
	public void dispose()
	{
		this.palette.dispose();
		final Iterator iterator = this.colorCache.values().iterator();
		while ( iterator.hasNext() )
		{
			final Color color = ( Color ) iterator.next();
			color.dispose();
		}
		// Clearing the map lets a later getRefColor create fresh colors instead of handing out
		// disposed ones.
		this.colorCache.clear();
	}

	@Override
	public void applyTo ( CommitRef commit, List refs, boolean selected, boolean enabled, ColorTarget target )
	{
		// A disabled commit is dimmed whether or not it is selected.
		if ( enabled )
			target.setForeground ( ( selected ? this.highlightColor : this.getRefColor ( commit ) ) );
		else
			target.setForeground ( this.dimmedColor );
	}

	@Override
	public Color getCellColor ( RefNode ref, boolean selected, boolean enabled )
	{
		if ( ref == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		if ( !enabled )
		{
			final Color dimmedColor = this.dimmedColor;
			if ( dimmedColor == null )
				throw new IllegalStateException ( String.format ( "@NotNull method must not return null" ) );
			return dimmedColor;
		}
		else
		{
			// getFallbackColor is the hook subclasses override to color enabled, unselected cells.
			final Color color = ( selected ? this.focusColor : this.getFallbackColor ( ref ) );
			if ( color == null )
				throw new IllegalStateException ( String.format ( "@NotNull method must not return null" ) );
			return color;
		}
	}

	@Override
	public Color getRowColor ( RefNode ref, NodeView targetView, boolean enabled )
	{
		if ( ref == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		if ( targetView == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "1" ) );
		if ( !enabled )
		{
			final Color defaultColor = this.defaultColor;
			if ( defaultColor == null )
				throw new IllegalStateException ( String.format ( "@NotNull method must not return null" ) );
			return defaultColor;
		}
		else
		{
			// Enabled rows take their color from the palette by target view, not from the ref.
			final Color color = this.palette.getRefColor ( targetView );
			if ( color == null )
				throw new IllegalStateException ( String.format ( "@NotNull method must not return null" ) );
			return color;
		}
	}

	@Override
	public Color getTextColor ( RefNode ref, boolean enabled )
	{
		if ( ref == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		final Color accentColor = ( enabled ? this.accentColor : this.dimmedColor );
		if ( accentColor == null )
			throw new IllegalStateException ( String.format ( "@NotNull method must not return null" ) );
		return accentColor;
	}

	@Override
	public Color getColor ( boolean enabledSibling )
	{
		final Color color = ( enabledSibling ? this.palette.getDefaultColor() : this.dimmedColor );
		if ( color == null )
			throw new IllegalStateException ( String.format ( "@NotNull method must not return null" ) );
		return color;
	}

	@Override
	public Color getDefaultColor()
	{
		final Color defaultColor = this.defaultColor;
		if ( defaultColor == null )
			throw new IllegalStateException ( String.format ( "@NotNull method must not return null" ) );
		return defaultColor;
	}

	/**
	 * By default the fallback system color is returned whatever the ref is; subclasses can
	 * override this to color by ref.
	 */
	protected Color getFallbackColor ( RefNode ref )
	{
		if ( ref == null )
			throw new IllegalArgumentException ( String.format ( "Argument %s for @NotNull parameter must not be null", "0" ) );
		return this.fallbackColor;
	}

	/**
	 * Looks the owner color up in the cache and, on a miss, converts it with the current device,
	 * so each distinct key is allocated once until dispose; for example, two commits with equal
	 * owner RgbColor keys share one Color.
	 */
	protected Color getRefColor ( CommitRef commit )
	{
		RgbColor commitOwnerRgbColor = commit.getColor().getColor();
		Color commitOwnerColor = ( Color ) this.colorCache.get ( commitOwnerRgbColor );
		if ( commitOwnerColor == null )
		{
			commitOwnerColor = commitOwnerRgbColor.toColor ( this.device );
			this.colorCache.put ( commitOwnerRgbColor, commitOwnerColor );
		}
		return commitOwnerColor;
	}

	private static int readColorComponent ( int defaultValue, String name )
	{
		return ConfigReader.getInt ( "log.graph." + name, 0, 255, defaultValue );
	}
}
