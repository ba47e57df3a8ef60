/*
 * Refresh command that builds its keys as SessionCommandFactory objects bound to the view's shell
 * and the given command factory. Request keys and default viewers pass false for the operation
 * flag, while operation keys pass true only when the executor is an Operation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class RepositoryViewerFactory extends RefreshCommand implements CommandSetMarker {
  private final CommandFactory viewerFactory;
  final RepositoryView2 owner;

  RepositoryViewerFactory(RepositoryView2 owner, @NotNull ConsoleView console, @NotNull ParentWindow parent,
                                  PathChangeListener defaultPanelId, @NotNull BackgroundTaskRunner taskRunner, @NotNull CommandFactory viewerFactory,
                                  @NotNull ModelManager eventSource, @NotNull TriggerManager triggerManager, @NotNull ConfigListener configListener) {
    super(console, parent, defaultPanelId, taskRunner, eventSource, triggerManager, configListener);
	this.owner = owner;

    this.viewerFactory = viewerFactory;
  }

  protected RepositoryOpener createDefaultViewer(ResourceOpener execution) {
    return new SessionCommandFactory(viewerFactory, false, owner.getShell());
  }

  @Override
  protected RepositoryOpener createOperationKey(CommandExecutor execution) {
    return new SessionCommandFactory(viewerFactory, execution instanceof Operation, owner.getShell());
  }

  @Override
  protected Object createRequestKey(ResourceOpener execution) {
    // Delegates so that request keys and default viewers are built the same way.
    return createDefaultViewer(execution);
  }
}
