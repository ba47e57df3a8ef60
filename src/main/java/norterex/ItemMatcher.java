package norterex;

/**
 * Simple statement evaluator for file states. Can be used for filtering.
 *
 */
public interface ItemMatcher
{
	/**
	 * Checks a file state against this matcher.
	 *
	 * @param state the state to check
	 *
	 * @return the filter evaluation result for the given state
	 *
	 */
	boolean matches(FileStatusInfo state);
}
