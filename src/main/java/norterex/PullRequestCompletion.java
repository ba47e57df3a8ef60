/*
 * A completion entry for one reviewer alias. It inserts the alias at a fixed offset and describes
 * the entry with the user's name and, when present, the email address.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PullRequestCompletion extends CompletionItem {

    @NotNull
    final PullRequestCompletionProvider provider;

    @NotNull
    final String branchName;
    final int offset;

    @NotNull
    final ReviewUser remote;

    PullRequestCompletion(final PullRequestCompletionProvider provider,
                          final String alias,
                          final int offset,
                          final ReviewUser remote) {
        this.provider = provider;
        this.branchName = alias;
        this.offset = offset;
        this.remote = remote;
    }

    @Override
    public String getText() {
        return branchName;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    protected String getDescription() {
        final StringBuilder builder = new StringBuilder();
        builder.append(branchName);
        builder.append(" ... ");
        builder.append(remote.getName());

        final String mail = remote.getEmail();
        if (mail.length() > 0) {
            builder.append(" <");
            builder.append(mail);
            builder.append(">");
        }

        return builder.toString();
    }
}
