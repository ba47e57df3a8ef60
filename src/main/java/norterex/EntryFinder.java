/*
 * The result is annotated not null, whatever name is asked for.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Looks up the matcher that is configured under a name.
 */
interface EntryFinder {
	@NotNull
	StringMatcher findEntry(@NotNull String name);
}
