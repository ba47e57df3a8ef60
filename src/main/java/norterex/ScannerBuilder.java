/*
 * Factory whose createScanner is called once per root, with the event, submodules, error sink and
 * on-demand flag; register records a repository directory under a session.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the scanners of a repository status scan, one per root, and registers the repositories
 * the scan finds.
 */
public interface ScannerBuilder {

  @NotNull
  ScanCallback createScanner(FilePath root, RepositoryEvent event, List submodules, TextSink errorSink, boolean onDemand);

  void register(File directory, FilePath ref, ScanSession session);
}
