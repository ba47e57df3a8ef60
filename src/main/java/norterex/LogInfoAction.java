/*
 * Holds the collaborators of one shown log: the operation, the commit loader, the file kind, the
 * view factory, the source factory and the graph loader. When run, it opens an HgLogWindow built
 * from this action and the given context. The fields are package-visible, and the window receives
 * the action itself.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.SwtThreads;

/**
 * Shows a loaded Mercurial log: opens a window on the commits of the logged path, which the view
 * factory lays out from the commit loader with the roots of the graph loader. The loaders were
 * filled while the operation's session was open; later reloads open sessions through the source
 * factory.
 */
final class LogInfoAction implements ActionHandler {
  final LogOperation operation;
  final AbstractCommitLoader commitLoader;
  final FileKind kind;
  final ViewFactory viewFactory;
  final LogSourceFactory sources;
  final CommitGraphLoader roots;

  LogInfoAction(@NotNull LogOperation operation,
                @NotNull AbstractCommitLoader commitLoader,
                @NotNull FileKind kind,
                @NotNull ViewFactory viewFactory,
                @NotNull LogSourceFactory sources,
                @NotNull CommitGraphLoader roots) {
    this.operation = operation;
    this.commitLoader = commitLoader;
    this.kind = kind;
    this.viewFactory = viewFactory;
    this.sources = sources;
    this.roots = roots;
  }

  @Override
  public void run(@NotNull ActionContext context) {
    // The window is built and opened only after the SWT thread check.
    SwtThreads.checkSwtThread();
    new HgLogWindow(this, context).open();
  }
}
