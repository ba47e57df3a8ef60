/*
 * Menu action made only through two factories: create builds it with the flag set to true, and
 * createReverse with the flag set to false. The action is included when
 * OutgoingStateSupport.isApplicable accepts the presenter's outgoing state. On selection it calls
 * OutgoingStateSupport.apply with that state, the flag and the request's display. Unlike
 * AbstractCommitAction it needs no single selection and asks for no extensions.
 */
package norterex;

public final class CommitAction extends ExtensionAwareAction {

  /**
   * Passed unchanged to OutgoingStateSupport.apply; it is the only difference between the two
   * factory products.
   */
  private final boolean reverse;

  public static ActionItem create(/*NotNull*/ChangesPresenter changesPresenter, /*NotNull*/ExtensionsRequest extensionsRequest) {
    if (changesPresenter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (extensionsRequest == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    return new CommitAction(changesPresenter, true, extensionsRequest);
  }

  public static ActionItem createReverse(/*NotNull*/ChangesPresenter changesPresenter, /*NotNull*/ExtensionsRequest extensionsRequest) {
    if (changesPresenter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (extensionsRequest == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    return new CommitAction(changesPresenter, false, extensionsRequest);
  }

  /**
   * Private, so instances come only from create and createReverse.
   */
  private CommitAction(/*NotNull*/ChangesPresenter changesPresenter, boolean reversed, /*NotNull*/ExtensionsRequest extensionsRequest) {
    super(changesPresenter, extensionsRequest);
    if (changesPresenter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (extensionsRequest == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    this.reverse = reversed;

    // The presenter calls include and onItemSelected on this action as a listener.
    changesPresenter.addListener(this);
  }

  protected boolean isAvailable(/*NotNull*/ChangesPresenter changesPresenter) {
    if (changesPresenter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Availability depends only on the presenter's outgoing state.
    return OutgoingStateSupport.isApplicable(changesPresenter.getOutgoingState());
  }

  protected void apply(/*NotNull*/ChangesPresenter changesPresenter) {
    if (changesPresenter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Uses the display from the extensions request given at construction.
    OutgoingStateSupport.apply(changesPresenter.getOutgoingState(), this.reverse, this.request.getDisplay());
  }

  @Override
  protected boolean include(Ancestor changesPresenter) {
    // Both generic hooks cast their argument to ChangesPresenter, so any other type throws
    // ClassCastException.
    return isAvailable((ChangesPresenter) changesPresenter);
  }

  @Override
  protected void onItemSelected(Object changesPresenter) {
    apply((ChangesPresenter) changesPresenter);
  }
}
