/*
 * Exception carrying a DcommitIssue kind alongside the usual message and cause. Every constructor,
 * and the create factory, throws IllegalArgumentException naming argument 0 when the source is
 * null. getSource checks the field again before returning it, so it never returns null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class DcommitFailureException extends NorteRexException {
	@NotNull
	private final DcommitIssue source;

	/**
	 * create goes through the cause constructor, so the message is copied from t, and a null t
	 * fails there when its message is read.
	 */
	public static DcommitFailureException create(@NotNull DcommitIssue source, Throwable t) {
		if (source == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			return new DcommitFailureException(source, t);
		}
	}

	public DcommitFailureException(@NotNull DcommitIssue source, String message, Throwable e) {
		super(message, e);
		if (source == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			this.source = source;
		}
	}

	public DcommitFailureException(@NotNull DcommitIssue source, Throwable cause) {
		super(cause);
		if (source == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			this.source = source;
		}
	}

	public DcommitFailureException(@NotNull DcommitIssue source, String message) {
		super(message);
		if (source == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			this.source = source;
		}
	}

	/**
	 * Besides the null check, the getter returns the kind fixed at construction, which cannot
	 * change afterwards.
	 */
	@NotNull
	public DcommitIssue getSource() {
		DcommitIssue value = this.source;
		if (value == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return value;
		}
	}
}
