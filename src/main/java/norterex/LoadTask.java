/*
 * Defers the second half of a repository load. It keeps the arguments captured by
 * TrackingStateLoader.loadWithParent and, when the action executes, passes them unchanged to that
 * loader's completeLoad.
 */
package norterex;

class LoadTask extends AbstractAction {

  final ProjectItem node;
  final ProjectModel owner;
  final RepositoryConfig info;
  final OpenRepositoryPage task;
  final ActionContext target;
  final TrackingStateLoader outer;

  LoadTask(TrackingStateLoader loader, ProjectItem parent, ProjectModel model, RepositoryConfig config, OpenRepositoryPage page, ActionContext actionContext) {
    outer = loader;
    node = parent;
    owner = model;
    info = config;
    task = page;
    target = actionContext;
  }

  @Override
  protected void execute() {
    outer.completeLoad(node, owner, info, task, target);
  }

}
