/*
 * Tests a ref name, answering true, false or null; NONE, ALWAYS and NEVER give fixed answers.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface RefPredicate
{
	RefPredicate NONE = new NullPredicate();
	RefPredicate ALWAYS = new TruePredicate();
	RefPredicate NEVER = new FalsePredicate();

	Boolean evaluate(@NotNull RefName question);
}
