/*
 * A RefPredicate that answers false for every ref name it is given.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class FalsePredicate implements RefPredicate
{
	@Override
	public Boolean evaluate(@NotNull RefName question)
	{
		return Boolean.FALSE;
	}
}
