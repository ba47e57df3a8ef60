/*
 * ActionHandler that runs a delegate handler and then the parent task's onComplete runnable, in
 * that order.
 */
package norterex;

/**
 * Used by ReloadingHandlerTask.createHandler.
 */
class CompletionHandler implements ActionHandler {

  final ReloadingHandlerTask parent;

  final ActionHandler delegate;

  CompletionHandler(ReloadingHandlerTask parent, ActionHandler delegate) {
    this.parent = parent;
    this.delegate = delegate;
  }

  @Override
  public void run(ActionContext context) {
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.delegate.run(context);
    // onComplete is read from the parent at run time, and it runs only if the delegate returns
    // normally.
    this.parent.onComplete.run();
  }
}
