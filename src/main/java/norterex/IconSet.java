/*
 * Holds the normal, hover and disabled images of one icon. All three are set once in the
 * constructor and are returned unchanged by the getters.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public class IconSet
{
	private final Image normalImage;
	private final Image hoverImage;
	private final Image disabledImage;

	public IconSet (@NotNull Image normal, @NotNull Image hover, @NotNull Image disabled)
	{
		normalImage = normal;
		hoverImage = hover;
		disabledImage = disabled;
	}

	@NotNull
	public Image getNormalImage ()
	{
		return normalImage;
	}

	@NotNull
	public Image getHoverImage ()
	{
		return hoverImage;
	}

	@NotNull
	public Image getDisabledImage ()
	{
		return disabledImage;
	}
}
