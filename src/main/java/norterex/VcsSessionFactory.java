/*
 * Makes one session per scan and registers found working copies; unlike VcsSession.addWorkingCopy,
 * this version returns no validity answer and throws no checked exception.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the status-scan sessions of one version control system, and registers the working
 * copies the scan finds.
 */
public interface VcsSessionFactory {

  @NotNull
  VcsSession createSession(FilePath filter, RepositoryEvent parent, List parameters, TextSink errorSink, boolean onDemand);

  void addWorkingCopy(File file, FilePath filter, ScanContext context);
}
