/*
 * A set-membership test on a file state's type. The constructor turns null into an empty set, so
 * EMPTY and a null argument behave alike and match nothing.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

/**
 * Matches file states whose type is in a given set.
 *
 */
public final class StatusTypeMatcher
	implements ItemMatcher
{
	/**
	 * Creates a new matcher.
	 *
	 * @param names the statuses to match; {@code null} matches nothing
	 *
	 */
	public StatusTypeMatcher(final Set<FileStatusType> names)
	{
		// A null set is treated like an empty one, so matches never has to check for null.
		this.names = names != null ? names : Collections.<FileStatusType>emptySet();
	}

	@Override
	public boolean matches(final FileStatusInfo state)
	{
		// A null state never matches.
		return state != null && names.contains(state.getType());
	}

	/**
	 * Matcher without statuses. Matches no file state.
	 *
	 */
	public static final StatusTypeMatcher EMPTY = new StatusTypeMatcher(Collections.<FileStatusType>emptySet());

	/**
	 * Holds the set passed in, not a copy, so the caller's later changes to that set change what
	 * matches.
	 */
	private final Set<FileStatusType> names;
}
