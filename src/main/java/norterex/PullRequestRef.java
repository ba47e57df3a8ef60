/*
 * Immutable selectable entry tying a ref name to a revision id and to the filter it belongs to. It
 * always reports the PROVIDER item and is always enabled.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class PullRequestRef implements Selectable
{
	private final RefName ref;
	private final RevisionId repo;
	private final PullRequestFilter filter;

	public PullRequestRef(@NotNull RefName ref, @NotNull RevisionId repo, @NotNull PullRequestFilter filter)
	{
		this.ref = ref;
		this.repo = repo;
		this.filter = filter;
	}

	@Override
	public Item getItem()
	{
		return Item.PROVIDER;
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}

	@NotNull
	public RefName getRef()
	{
		return this.ref;
	}

	@NotNull
	public RevisionId getRepo()
	{
		return this.repo;
	}

	@NotNull
	public PullRequestFilter getFilter()
	{
		return this.filter;
	}
}
