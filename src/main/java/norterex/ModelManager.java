package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the file-backed models of a repository window, which a command refreshes after it ran.
 */
public interface ModelManager
{
	/** The models, each a {@link FileBackedItem}. */
	@NotNull
	List getModels();
}
