/*
 * Completes reviewer aliases in the assignee field. findPrefixStart finds where the word being
 * typed begins, and complete offers every alias of every review user that starts with that word.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

final class PullRequestCompletionProvider implements CompletionMatcher {

    @Nullable
    final ReviewUserList remotes;

    PullRequestCompletionProvider(final ReviewUserList remotes) {
        this.remotes = remotes;
    }

    @Override
    public List complete(final String originalAlias, final int offset) {
        // Without a user list there is nothing to offer, so an empty list is returned rather than
        // failing.
        if (remotes == null) {
            return Collections.emptyList();
        }

        final List<CompletionItem> completions = new ArrayList<CompletionItem>();
        for (final ReviewUser user : (List<ReviewUser>) remotes.getUsers()) {
            final List<String> aliases = user.getAliases();
            for (final String alias : aliases) {
                // The match is case-sensitive. An empty prefix matches every alias, so all aliases
                // are offered.
                if (alias.startsWith(originalAlias)) {
                    completions.add(new PullRequestCompletion(this, alias, offset, user));
                }
            }
        }
        return completions;
    }

    @Override
    public int findPrefixStart(final String text, final int offset) {
        // Result is the index just after the last ';', ',' or ' ' before offset; 0 when none
        // occurs.
        int result = 0;
        int mask = ";, ".length();
        for (int i = 0; i < mask; i++) {
            final char ch = ";, ".charAt(i);
            // For example, with text "a, bo" and offset 5: ';' is absent and gives 0, ',' at index
            // 1 gives 2, and ' ' at index 2 gives 3. The maximum is 3, so the prefix is "bo".
            result = Math.max(text.lastIndexOf(ch, offset - 1) + 1, result);
        }
        return result;
    }
}
