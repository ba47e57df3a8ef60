/*
 * A RefPredicate that answers true for every ref name it is given.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class TruePredicate implements RefPredicate
{
	@Override
	public Boolean evaluate(@NotNull RefName question)
	{
		return Boolean.TRUE;
	}
}
