/*
 * Text column titled "Commit" that shows each comment's ref shortened by ShaShortener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class CommitColumn extends TextComparator {

	@Override
	
	public String getText(@NotNull Comment item)
	{
		return ShaShortener.shorten(item.getRef());
	}

	public CommitColumn()
	{
		super("Commit");
	}
}
