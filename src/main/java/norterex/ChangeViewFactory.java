/*
 * Keeps the branch graph loader and log source factory given at construction. On every createView
 * call it passes them, together with that call's model, resolver, host, config and parent, into a
 * new CommitQueryModel.
 */
package norterex;

import com.miratra.common.gui.ActionHost;

/**
 * Builds the commit view of the log of a single file, whose commits come from the file's branch
 * graph.
 */
final class ChangeViewFactory implements ViewFactory {
  private final BranchGraphLoader commitSource;
  private final LogSourceFactory sessions;

  ChangeViewFactory(LogOperation operation, BranchGraphLoader commitSource, LogSourceFactory sessions) {
    this.commitSource = commitSource;
    this.sessions = sessions;
  }

  @Override
  public SelectionController createView(CommitTableModel model, RootsResolver resolver, ActionHost actionHost, Config2 config, ParentWindow parent) {
    return new CommitQueryModel(commitSource, sessions, model, resolver, actionHost, config, parent);
  }
}
