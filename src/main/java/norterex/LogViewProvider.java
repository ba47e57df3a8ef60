/*
 * Declares three lookups: the Provider and the LogRootSettings for a RepositoryFileMapper, and one
 * shared DialogFactory; every result is non-null.
 */
package norterex;

import com.miratra.core.gui.DialogFactory;
import org.jetbrains.annotations.NotNull;

/**
 * What the log views take from their project per repository: the log's provider and root
 * settings of a file mapper, and the remembered dialog settings.
 */
public interface LogViewProvider {

  @NotNull
  Provider getTree(@NotNull RepositoryFileMapper fileMapper);

  @NotNull
  LogRootSettings getLog(RepositoryFileMapper fileMapper);

  @NotNull
  DialogFactory getTableModel();
}
