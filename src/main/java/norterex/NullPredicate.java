/*
 * A RefPredicate that returns null, giving no answer, for every ref name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class NullPredicate implements RefPredicate
{
	@Override
	public Boolean evaluate(@NotNull RefName question)
	{
		return null;
	}
}
