/*
 * Lays status widgets out in one horizontal grid row with no margins. The column count grows by
 * one for each widget added, so every widget sits in the next column. Labels are built by the
 * private addLabel, which raises the count first. A presenter builds its own control on the row
 * composite; add only claims a column for that control and sets its layout data.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds one row of status labels: each label, view or presenter added takes the next column of
 * the row, and the row itself is the control to place.
 */
public final class LabelBuilder {

  @NotNull private final Composite composite;
  @NotNull private final GridLayout layout;

  public LabelBuilder(@NotNull Composite parent) {
    composite = new Composite(parent, SWT.NONE);
    layout = new GridLayout(0, false);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    composite.setLayout(layout);
  }

  /** The label of the main view, filling the spare room of the row; the binder writes into it. */
  @NotNull
  public ViewBinder addView(@Nullable Image image) {
    // The label starts with an empty sample and is then set to grab the horizontal space left by
    // the other columns. The cast needs StatusLabel to have given its control GridData layout
    // data.
    final StatusLabel label = addLabel("", image, null);
    ((GridData) label.getControl().getLayoutData()).grabExcessHorizontalSpace = true;
    return new ViewBinder(label);
  }

  /** A label as wide as the sample caption, with an image. */
  @NotNull
  public StatusLabel addLabel(@NotNull String sample, @Nullable Image image) {
    return addLabel(sample, image, null);
  }

  /** A label as wide as the sample caption, with a tooltip. */
  @NotNull
  public StatusLabel addLabel(@NotNull String sample, @Nullable String toolTip) {
    return addLabel(sample, null, toolTip);
  }

  /** Places the presenter's control, made on {@link #getComposite()}, in the next column. */
  public void add(@NotNull MergePresenter presenter) {
    // The presenter's control must already be a child of the row. The count grows first so that
    // the control lands in a new column instead of starting a new grid line.
    layout.numColumns++;
    presenter.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
  }

  /** The row, the parent for controls that are added to it. */
  @NotNull
  public Composite getComposite() {
    return composite;
  }

  @NotNull
  public Control getControl() {
    return composite;
  }

  @NotNull
  private StatusLabel addLabel(@NotNull String sample, @Nullable Image image, @Nullable String toolTip) {
    // Without this increment the new label would start a new grid line, because a grid of n
    // columns begins a new line after n controls.
    layout.numColumns++;
    return new StatusLabel(composite, sample, image, toolTip);
  }
}
