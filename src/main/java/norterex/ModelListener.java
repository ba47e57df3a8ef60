/*
 * Callbacks for repository model events, each receiving the event, item, node or sub-event data it
 * concerns.
 */
package norterex;

/**
 * Told of the events of a repository model: a repository event starting and progressing, a
 * changed item, a node with its changed items, and a finished sub-event.
 */
public interface ModelListener
{
  void fireChanged(RepositoryEvent repositoryEvent);

  void fireNodeChanged(ConfigurableItem item);

  void fireEvent(NodeWithItems nodeWithItems);

  void fireProgress(RepositoryEvent repositoryEvent, EventContext eventContext);

  void fireSubEvent(NodeData event);
}
