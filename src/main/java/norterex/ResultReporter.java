/*
 * The three report overloads take one entry, one path or a raw collection of paths, each with a
 * detail and a clear flag.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Told which files an operation has touched, so that their state is read again in the given
 * detail. It is the execution context that the operation hands on (RefreshListener15's role):
 * a change to one entry is reported as it is.
 */
public interface ResultReporter extends ExecutionContext {
	void report(@NotNull RepositoryFile entry, @NotNull Detail detail, boolean clear);

	void report(@NotNull FilePath path, @NotNull Detail detail, boolean clear);

	/**
	 * Reports every path of the collection, each with its parent directory.
	 */
	void report(@NotNull Collection paths, @NotNull Detail detail, boolean clear);

	/**
	 * Forwards ExecutionContext's change callback to the entry overload, so implementers write
	 * only the report methods.
	 */
	@Override
	default void onChange(RepositoryFile entry, Detail detail, boolean clear) {
		report(entry, detail, clear);
	}
}
