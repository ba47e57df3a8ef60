package norterex;

/**
 * Decides whether meta refs are shown in the Meta Refs bucket.
 *
 * The default policy hides them.
 */
public interface MetaRefsPolicy
{
	/**
	 * Meta refs are hidden unless another policy is supplied.
	 */
	MetaRefsPolicy DEFAULT = new NoMetaRefsPolicy();

	boolean isMetaRefsShown();
}
