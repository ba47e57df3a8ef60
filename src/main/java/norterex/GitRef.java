/*
 * Holds one validated git ref name for a branch binding, compared and hashed by its text alone.
 */
package norterex;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/**
 * The git side of an SVN branch binding: a full ref name below {@code refs/}, which may hold
 * {@code *} placeholders while the binding is a pattern.
 */
public final class GitRef {
	/**
	 * Always passed isValid, since the only constructor is private and is reached only through of.
	 */
	private final String name;

	private GitRef(@NotNull String name) {
		this.name = name;
	}

	@NotNull
	public static GitRef of(@NotNull String name) {
		if (!isValid(name))
			throw new IllegalArgumentException("Git reference name " + name + " has incorrect format");
		return new GitRef(name);
	}

	/**
	 * Tells whether the name starts with {@code refs/} and is a valid ref name once its
	 * placeholders are filled in.
	 */
	public static boolean isValid(String name) {
		return name != null && name.startsWith("refs/") && Repository.isValidRefName(name.replace('*', 'x'));
	}

	@NotNull
	public String name() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		// Two refs are equal exactly when their names are equal, which matches hashCode.
		return obj instanceof GitRef && name.equals(((GitRef)obj).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
