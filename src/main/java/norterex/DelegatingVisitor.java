/*
 * Wraps another entry visitor and passes each entry and repository on to it unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class DelegatingVisitor implements EntryVisitor {
	final EntryVisitor delegate;

	DelegatingVisitor(EntryVisitor delegate) {
		this.delegate = delegate;
	}

	@Override
	public boolean visit(@NotNull GitLogEntry entry, @NotNull LocalRepository2 repo) throws ProcessException {
		if (entry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"0"));
		}
		if (repo == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		// The delegate's answer is discarded; this visitor returns false whatever the delegate
		// returned.
		this.delegate.visit(entry, repo);
		return false;
	}
}
