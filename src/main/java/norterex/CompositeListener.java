/*
 * Broadcasts model notifications to every ModelListener added through addListener, and acts as one
 * ModelListener itself. Each fire method rejects a null argument and copies the listener list
 * while holding its lock. It then calls the listeners on that copy with no lock held, so a
 * listener may call addListener without blocking, and a listener added during a broadcast first
 * hears the next event. acceptVisitor and acceptSecondVisitor attach this composite to a
 * FileBackedItem and detach it again, so that item's events reach all registered listeners.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

public final class CompositeListener implements ModelListener
{
  /**
   * Raw list of ModelListener in registration order; the list object is also the lock for every
   * read and write after construction.
   */
  private final List listeners;

  public CompositeListener()
  {
    this.listeners = new ArrayList();
  }

  @Override
  public void fireChanged(RepositoryEvent repositoryEvent)
  {
    if (repositoryEvent == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    // copy under the lock, notify outside of it
    List events;
    synchronized (this.listeners) {
      events = new ArrayList(this.listeners);
    }
    // Listeners run in registration order; an exception thrown by one propagates and the remaining
    // listeners are not called for this event.
    for (ModelListener listener : (List<ModelListener>)events) {
      listener.fireChanged(repositoryEvent);
    }
  }

  public void fireNodeChanged(ConfigurableItem fileBackedItem) {
    if (fileBackedItem == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    List events;
    synchronized (this.listeners) {
      events = new ArrayList(this.listeners);
    }
    for (ModelListener listener : (List<ModelListener>)events) {
      listener.fireNodeChanged(fileBackedItem);
    }
  }

  @Override
  public void fireEvent(NodeWithItems nodeWithItems) {
    if (nodeWithItems == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    List events;
    synchronized (this.listeners) {
      events = new ArrayList(this.listeners);
    }
    for (ModelListener listener : (List<ModelListener>)events) {
      listener.fireEvent(nodeWithItems);
    }
  }

  @Override
  public void fireProgress(RepositoryEvent repositoryEvent, EventContext eventContext) {
    if (repositoryEvent == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    if (eventContext == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    List events;
    synchronized (this.listeners) {
      events = new ArrayList(this.listeners);
    }
    for (ModelListener listener : (List<ModelListener>)events) {
      listener.fireProgress(repositoryEvent, eventContext);
    }
  }

  public void acceptVisitor(FileBackedItem fileBackedItem)
  {
    fileBackedItem.addListener(this);
  }

  public void acceptSecondVisitor(FileBackedItem fileBackedItem) {
    fileBackedItem.removeListener(this);
  }

  public void addListener(ModelListener listener) {
    synchronized (this.listeners) {
      this.listeners.add(listener);
    }
  }

  @Override
  public void fireSubEvent(NodeData event) {
    // The cast throws ClassCastException for any NodeData that is not a ConfigurableItem, before
    // any listener is called.
    this.fireNodeChanged((ConfigurableItem) event);
  }
}
