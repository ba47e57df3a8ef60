/*
 * Pairs a pool index with a palette colour, never changed after construction and compared by
 * value, so slots can serve as map keys or set members.
 */
package norterex;

import com.miratra.core.gui.RgbColor;

/**
 * A numbered slot of the colour pool with the palette colour it shows. Two slots are equal when
 * their index and colour are.
 */
public final class ColorSlot
{
	private final int index;
	private final RgbColor color;

	public ColorSlot(int index, RgbColor color)
	{
		this.index = index;
		this.color = color;
	}

	public int getIndex()
	{
		return index;
	}

	public RgbColor getColor()
	{
		return color;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ColorSlot))
		{
			return false;
		}
		final ColorSlot other = (ColorSlot)obj;
		// hashCode below mixes the same two fields, so equal slots get equal hashes.
		return index == other.index && ObjectUtil.equal(color, other.color);
	}

	@Override
	public int hashCode()
	{
		// For example, index 2 with a colour hashing to h gives 62 + h; a null colour counts as 0.
		return index * 31 + (color != null ? color.hashCode() : 0);
	}

	@Override
	public String toString()
	{
		return "slot " + index + " " + color;
	}
}
