/*
 * Abstract pull request record with static helpers that map pull requests to refs under
 * refs/pulls/ and parse such refs back.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PullRequestRecord
{
	public abstract RemoteIdentity getComment();

	public abstract boolean isResolved();

	public abstract PullRequest getPullRequest();

	// Pull request refs have the form refs/pulls/<repository>/<number>.
	@NotNull
	public static RefName toRef(@NotNull PullRequest pullRequest)
	{
		RemoteRepositoryRef targetAnchor = pullRequest.getTargetAnchor();
		RefName refName = RefName.of("refs/pulls/" + targetAnchor.getRef().getShortName() + "/" + pullRequest.getNumber());
		return refName;
	}

	@Nullable
	public static Pair parseRef(@NotNull RefName refName)
	{
		// Callers must pass a ref under refs/pulls/; any other ref fails the precondition.
		Preconditions.checkArgument(refName.getFullName().startsWith("refs/pulls/"));
		String[] parts = refName.getFullName().substring("refs/pulls/".length()).split("/");
		// Only exactly two segments parse. For example, refs/pulls/main/42 gives the pair (42,
		// "main"), while refs/pulls/main/ yields one segment and refs/pulls/a/b/42 yields three,
		// so both return null.
		if (parts.length != 2) {
			return null;
		}
		try {
			return new Pair(Long.parseLong(parts[1]), parts[0]);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
