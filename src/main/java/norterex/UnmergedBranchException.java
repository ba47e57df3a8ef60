/*
 * Exception whose message lists the names of the branches a merge commit depends on. The
 * collection is stored as passed, and every element must be a BranchInfo or the cast fails.
 */
package norterex;

import java.util.Collection;
import java.util.Iterator;

public class UnmergedBranchException extends NorteRexException {
	private final Collection branches;

	public UnmergedBranchException(Collection branches) {
		super(buildMessage(branches));
		this.branches = branches;
	}

	private static String buildMessage(Collection branches) {
		StringBuilder message = new StringBuilder("Merge commit depends on other branches which have not been included for this dcommit: ");

		BranchInfo info;
		// The update clause appends each name after the body's cast; for example, branches a and b
		// end the message with "a b " and a trailing space.
		for (Iterator it = branches.iterator(); it.hasNext(); message.append(info.getName()).append(' ')) {
			info = (BranchInfo) it.next();
		}

		return message.toString();
	}
}
