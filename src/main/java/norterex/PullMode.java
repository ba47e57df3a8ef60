/*
 * Three pull strategies; their names are the strings GitConfig parses from the legacy fetch.pull
 * setting.
 */
package norterex;

public class PullMode extends EnumBase {
	public static final PullMode merge = new PullMode("merge");
	public static final PullMode mergeCommit = new PullMode("merge-commit");
	public static final PullMode rebase = new PullMode("rebase");

	private PullMode(String name) {
		super(name);
	}
}
