/*
 * Selection task tied to one PageContent. It is enabled when the content reports isValid, and
 * running it calls the content's update. It listens on the project model and, through an
 * OperationRefreshListener, on the page's own model.
 */
package norterex;

/**
 * Extends AbstractSelectionTask, public, final
 */
public final class ListenerAction extends AbstractSelectionTask {

  /**
   * PageContent
   */
  private final PageContent source;

  public ListenerAction(final ProjectModel model, final PageContent pageContent) {
    super(model);
    if (model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (pageContent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    this.source = pageContent;

    // Changes to the page model are forwarded through OperationRefreshListener, so this action re-evaluates
    // when page content changes.
    pageContent.getModel().addListener(new OperationRefreshListener(this, pageContent));

    // The model calls accepts and execute on this task as a listener.
    model.addListener(this);
  }

  protected boolean isEnabled(ProjectModel projModel) {
    if (projModel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // The project model is only null-checked; the result comes from the page content alone.
    return this.source.isValid();
  }

  protected void handle(ProjectModel projModel) {
    if (projModel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.source.update();
  }

  /**
   * Both generic hooks cast their argument to ProjectModel, so any other type throws
   * ClassCastException.
   */
  @Override
  protected void execute(Object projModel) {
    handle((ProjectModel) projModel);
  }

  @Override
  protected boolean accepts(Object projModel) {
    return isEnabled((ProjectModel) projModel);
  }
}
