/*
 * Implements ViewFactory by building a new CommitListModel on each call; the loaders and log
 * source factory given at construction are shared by every view it makes.
 */
package norterex;

import com.miratra.common.gui.ActionHost;

/**
 * Builds the commit view of the log of a directory, whose commits come from the changeset log and
 * its graph.
 */
final class ChangesetLogViewFactory implements ViewFactory {
  private final LogOperation operation;
  private final ChangesetLogLoader changesetLoader;
  private final CommitGraphLoader graphLoader;
  private final LogSourceFactory sessions;

  ChangesetLogViewFactory(LogOperation operation, ChangesetLogLoader changesetLoader, CommitGraphLoader graphLoader, LogSourceFactory sessions) {
    this.operation = operation;
    this.changesetLoader = changesetLoader;
    this.graphLoader = graphLoader;
    this.sessions = sessions;
  }

  @Override
  public SelectionController createView(CommitTableModel model, RootsResolver resolver, ActionHost actionHost, Config2 config, ParentWindow parent) {
    // Only the root of the operation's path is passed on; the rest of the path does not reach the
    // model.
    return new CommitListModel(operation.path.getRoot(), changesetLoader, graphLoader, model, sessions, config, actionHost, parent);
  }
}
