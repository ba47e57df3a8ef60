/*
 * Opening a repository file with a matching external tool, or running a tool on a variable map,
 * with revisions taken from the inherited provider.
 */
package norterex;

import java.util.Map;
import org.jetbrains.annotations.NotNull;

public interface FileOpener extends RevisionProvider {

  ActionHandler openFile(@NotNull RepositoryFile entry, @NotNull ActionContext context) throws ProcessException;

  void openWithTool(@NotNull ExternalTool tool, @NotNull Map context, @NotNull ActionContext window);

  void runTool(@NotNull ExternalTool tool, @NotNull Map context, @NotNull OutputListener listener, @NotNull ActionContext window);
}
