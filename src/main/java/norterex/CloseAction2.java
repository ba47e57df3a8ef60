/*
 * Close handler that stops the idle callback it was built with when the table it is added to
 * closes.
 */
package norterex;

class CloseAction2 implements CloseHandler {

  final IdleCallback view;
  final SelectionModel owner;

  CloseAction2(SelectionModel owner, IdleCallback view) {

    this.owner = owner;
    this.view = view;
  }

  @Override
  public void close() {
    view.stop();
  }
}
