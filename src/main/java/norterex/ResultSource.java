/*
 * Provides filter settings as a result, which may be null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public interface ResultSource {
	public @Nullable FilterSettings getResult();
}
