/*
 * Builds a small settings block with a heading, a check box that starts ticked, and a wrapping
 * help link. create must run before the other methods, since they use the check box and heading it
 * makes. setSession then copies the box's state into the session.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The crash-reporting option: a heading, the check box for sending crash footprints and a help
 * text whose {@code [URL label]} links open in the browser. Where sending is required, the box
 * is ticked and can't be changed.
 */
final class PreviewPanel {
  private final String title;
  private final String help;
  private final boolean required;
  @Nullable
  private Label heading;
  @Nullable
  private CheckBox checkBox;

  PreviewPanel(@NotNull String title, @NotNull String help, boolean required) {
    this.title = title;
    this.help = help;
    this.required = required;
  }

  @NotNull
  public Control create(@NotNull Composite parent) {
    final Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout(1, false));
    heading = new Label(composite, SWT.NONE);
    heading.setText(title);
    checkBox = new CheckBox("Send crash footprints", composite);
    // The box always starts ticked; when required, it is also disabled, so the tick can't be
    // removed.
    checkBox.setSelected(true);
    checkBox.setEnabled(!required);
    final Link link = new Link(composite, SWT.WRAP);
    // Each [target label] with no space in the target becomes an anchor, so "[page Read more]"
    // turns into an anchor to "page" showing "Read more". The label runs up to the first closing
    // bracket.
    link.setText(help.replaceAll("\\[(\\S+) ([^\\]]+)\\]", "<a href=\"$1\">$2</a>"));
    link.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    // The selection event carries the href of the clicked anchor in event.text, which is handed to
    // the browser launcher.
    link.addListener(SWT.Selection, event -> BrowserLauncher.open(event.text));
    return composite;
  }

  @NotNull
  public CheckBox getCheckBox() {
    return checkBox;
  }

  /**
   * A panel without a title of its own shows the dialog's.
   */
  public void setListener(@NotNull DialogListener listener) {
    // Only an empty title is replaced, and only while the heading label still exists.
    if (title.isEmpty() && heading != null && !heading.isDisposed()) {
      heading.setText(listener.getTitle());
    }
  }

  /**
   * Lets the filter enable and disable the check box with the dialog's other controls.
   */
  public void setFilter(@NotNull AccountFilter filter) {
    checkBox.addFilter(filter);
  }

  /**
   * Keeps the choice in the session's settings: the question is answered.
   */
  public void setSession(@NotNull Session2 session) {
    session.setSendCrashFootprints(checkBox.isSelected());
    // The credentials step is always cleared here, whatever the box says.
    session.setSkipCredentials(false);
  }
}
