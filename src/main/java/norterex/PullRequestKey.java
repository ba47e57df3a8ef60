/*
 * Value key pairing a remote identity with a ref name, suitable for hash maps: equality requires
 * the exact class and equal parts, and the hash XORs the hashes of both parts.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class PullRequestKey
{
	private final RemoteIdentity comment;
	private final RefName ref;

	public PullRequestKey(@NotNull RemoteIdentity comment, @NotNull RefName refName)
	{
		this.comment = comment;
		this.ref = refName;
	}

	@Override
	public int hashCode()
	{
		return this.ref.hashCode() ^ this.comment.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		// Comparing exact classes instead of using instanceof keeps equality symmetric even if
		// subclasses appear.
		if (obj == null || obj.getClass() != PullRequestKey.class) {
			return false;
		}
		PullRequestKey branchKey = (PullRequestKey) obj;
		return ObjectUtil.equal(this.comment, branchKey.comment) && ObjectUtil.equal(this.ref, branchKey.ref);
	}

	public RemoteIdentity getComment()
	{
		return this.comment;
	}

	public RefName getRef()
	{
		return this.ref;
	}
}
