/*
 * Wraps one SWT CLabel. The constructor fixes the cell's width from a sample caption and then
 * empties it. Every setter checks for disposal first, so updates that arrive after the widget is
 * gone are ignored. The two setCaption overloads only forward to setText and setImage.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.MarkdownBuffer;

/**
 * One cell of a status bar: an image and a caption. Its width is taken from a sample caption when
 * it is made, so captions up to that length fit; its details, where set, are its tooltip.
 */
public final class StatusLabel {

  @NotNull private final CLabel label;

  public StatusLabel(@NotNull Composite parent, @NotNull String sample, @Nullable Image image, @Nullable String toolTip) {
    label = new CLabel(parent, SWT.SHADOW_NONE);
    // The image is set before measuring, so the fixed width takes in the image as well as the
    // sample text.
    label.setImage(image);
    label.setText(sample);
    // A width hint is only set under a GridLayout; with any other layout the sample does not fix
    // the cell's size.
    if (parent.getLayout() instanceof GridLayout) {
      final GridData data = new GridData(SWT.FILL, SWT.CENTER, false, false);
      data.widthHint = label.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
      label.setLayoutData(data);
    }
    label.setText("");
    label.setToolTipText(toolTip);
  }

  @NotNull
  public Control getControl() {
    return label;
  }

  public void setCaption(@Nullable String text) {
    setText(text);
  }

  public void setCaption(@Nullable Image image) {
    setImage(image);
  }

  public void setText(@Nullable String text) {
    if (!label.isDisposed()) {
      // Null is shown as an empty caption.
      label.setText(text != null ? text : "");
    }
  }

  public void setImage(@Nullable Image image) {
    if (!label.isDisposed()) {
      label.setImage(image);
    }
  }

  public void setToolTipText(@Nullable String text) {
    if (!label.isDisposed()) {
      label.setToolTipText(text);
    }
  }

  /** Shows the details as the tooltip, or none where they are null. */
  public void setDetails(@Nullable MarkdownBuffer details) {
    setToolTipText(details != null ? details.getText() : null);
  }
}
