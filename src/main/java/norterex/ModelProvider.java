/*
 * Supplies a FilePath model, declared as never null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ModelProvider
{
	@NotNull
	FilePath getModel ();
}
