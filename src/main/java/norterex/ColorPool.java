/*
 * Hands out color slots by index, cycling through the five default colors, and reference-counts
 * each slot in a usage map. allocate picks the lowest index that is free both in the caller's used
 * slots and in the map. releaseUsage lowers the count and drops the slot at zero, which makes that
 * index available to allocate again.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.miratra.core.gui.RgbColor;

public final class ColorPool
{
	private final List colors;

	public static ColorPool create()
	{
		final List list = defaultColors();
		return new ColorPool(list);
	}

	public static List defaultColors()
	{
		final List list = new ArrayList();
		list.add(new RgbColor(0x80, 0x80, 0xff));
		list.add(new RgbColor(0xff, 0x80, 0x80));
		list.add(new RgbColor(0x80, 0xc0, 0x80));
		list.add(new RgbColor(0xff, 0xc8, 0x40));
		list.add(new RgbColor(0xff, 0x80, 0xff));
		return (list);
	}

	private final Map usage;

	private ColorPool(List list)
	{
		usage = new HashMap();
		colors = new ArrayList(list);
	}

	/**
	 * Slot i takes color i mod 5, so index 5 reuses the first color. With usedSlots holding
	 * indices 0 and 1 and an empty map, index 2 is returned with a count of 1.
	 */
	public ColorSlot allocate(List usedSlots)
	{
		for (int i = 0; i < Integer.MAX_VALUE; ++i)
		{
			final RgbColor color = (RgbColor)colors.get(i % colors.size());
			final ColorSlot slot = new ColorSlot(i, color);
			if ((!conflictsWith(slot, usedSlots)) && (!(usage.containsKey(slot))))
			{
				addUsage(slot, 1);
				return (slot);
			}
		}

		throw new ConfigurationException();
	}

	public void addUsage(ColorSlot slot, int count)
	{
		// Counts must be non-negative, and an existing entry must already be at least 1 before
		// more is added.
		Preconditions.check(count >= 0);
		final Integer i = (Integer)usage.get(slot);
		final Integer j;
		if (i == null)
		{
			j = new Integer(count);
		}
		else
		{
			Preconditions.check(i.intValue() >= 1);
			j = new Integer(i.intValue() + count);
		}
		usage.put(slot, j);
	}

	public void releaseUsage(ColorSlot slot)
	{
		// The slot must already be in the map with a count of at least 1.
		final Integer i = (Integer)Preconditions.checkNotNull(usage.get(slot));
		Preconditions.check(i.intValue() >= 1);
		final Integer j = new Integer(i.intValue() - 1);
		if (j.intValue() > 0)
		{
			usage.put(slot, j);
		}
		else
		{
			usage.remove(slot);
		}
	}

	private static boolean conflictsWith(ColorSlot slot, List usedSlots)
	{
		for (Iterator iter = usedSlots.iterator(); iter.hasNext();)
		{
			final ColorSlot used = (ColorSlot)iter.next();
			if (used.getIndex() == slot.getIndex())
			{
				return true;
			}
		}

		return false;
	}
}
