/*
 * Text column titled "Author" whose cell text is each comment's author.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class AuthorColumn2 extends TextComparator {

	@Override
	
	public String getText(@NotNull Comment item)
	{
		return item.getAuthor();
	}

	public AuthorColumn2()
	{
		super("Author");
	}
}
