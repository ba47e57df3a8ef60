/*
 * isEnabled tells whether the template applies, and convert builds one Message from a list of
 * commits, failing with NorteRexException.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the message for commits picked from elsewhere, such as the trailers that record where
 * they came from, when the repository is set up for it.
 */
public interface MessageTemplate {
	boolean isEnabled();

	/**
	 * The message for the picked commits ({@link Commit} items).
	 */
	@NotNull
	Message convert(@NotNull List commits) throws NorteRexException;
}
