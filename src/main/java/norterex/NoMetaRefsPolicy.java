/*
 * Meta-refs policy that always answers false; MetaRefsPolicy.DEFAULT uses it.
 */
package norterex;

final class NoMetaRefsPolicy implements MetaRefsPolicy
{
	@Override
	public boolean isMetaRefsShown()
	{
		return false;
	}
}
