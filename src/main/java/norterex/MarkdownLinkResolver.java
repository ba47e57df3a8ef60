/*
 * Maps Markdown link targets to application URLs. '#x' becomes a selectCommit link with x as its
 * query. '@name' resolves a review user to their contact, or else to a mailto link with their
 * email. Any other link returns null, as does an unknown user.
 */
package norterex;

import com.miratra.sc.markdown.PluginContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MarkdownLinkResolver implements PluginContext
{
	private final ReviewUserList store;

	public MarkdownLinkResolver(@NotNull final ReviewUserList submission) {
		store = submission;
	}

	@Nullable
	@Override
	public String resolve(@NotNull final String link) {
		if (link.startsWith("#")) {
			return "norterex://selectCommit?" + link.substring(1);
		} else if (link.startsWith("@")) {
			final ReviewUser user = store.findUser(link.substring(1));
			if (user == null) {
				return null;
			}

			// A stored contact takes precedence over the email fallback.
			final String contact = user.getContact();
			if (contact != null) {
				return contact;
			}
			final String email = user.getEmail();
			return "norterex://mailto?" + email;
		} else {
			return null;
		}
	}
}
