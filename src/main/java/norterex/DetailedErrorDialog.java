/*
 * Internal-error dialog that shows a message, wrapped details and the path of a diagnosis
 * directory, with a button that opens that directory through OpenDirectoryAction. The base
 * ErrorDialog supplies the optional details-panel button and the exit button. This class adds the
 * body controls and picks the default button.
 */
package norterex;

import java.io.File;

import com.miratra.core.gui.LabelFactory;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DetailedErrorDialog extends ErrorDialog {
  
  /**
   * Package-visible so OpenDirectoryAction can read it; may be null, in which case that action
   * does nothing.
   */
  final File file;
  private final String message;
  private final String details;
  private final String contents;
  
  public DetailedErrorDialog (@Nullable String message, @Nullable String details, @Nullable File diagnosisDirectory, boolean multiResponse, @NotNull ActionContext context) {
    super(SWT.DIALOG_TRIM | SWT.RESIZE, multiResponse, context);
    this.message = message;
    this.details = details;
    this.file = diagnosisDirectory;
    // Shortened display form of the directory path, shown in the read-only text field below.
    this.contents = PathUtil.shorten(diagnosisDirectory);
  }
  
  @Override
  protected void createButtons (@NotNull LayoutBuilder builder) {
    Button panelButton = errorPanel.isVisible() ? builder.addButton(errorPanel, Icons.DETAILS) : null;
    Button exitButton = createExitButton(builder);
    // The details button is the default when it exists; without it, the exit button takes that
    // role.
    setDefaultButton(panelButton != null ? panelButton : exitButton);
  }
  
  @Override
  protected @NotNull Control createControl (@NotNull Composite parent) {
    Composite body = WindowSupport.createComposite(parent);
    Control messageLabel = LabelFactory.createLabel(message, SwtThreads.getResources().getDefaultFont(), body);
    Control detailsLabel = LabelFactory.createWrapped(details, SwtThreads.getResources().getSmallFont(), 400, body);
    // The button runs OpenDirectoryAction, which reads this dialog's file field when pressed
    // rather than a copy taken now.
    Button copyButton = MenuItemFactory.createButton(new OpenDirectoryAction(this, "Copy", body), body);
    AccountFilter.all().add(copyButton);
    Text folderText = new Text(body, SWT.READ_ONLY | SWT.BORDER);
    // SWT's Text.setText rejects null, so a null shortened path is shown as an empty field.
    folderText.setText(Strings.nullToEmpty(contents));
    // The first row initialises the layout and columns. The second row lays out three spacer cells
    // alternating with two growing cells. The add calls below then place each control by grid
    // position.
    GridLayoutHelper helper = GridLayoutHelper.create(body);
    helper.newRow();
    {
      helper.initLayout();
      helper.initColumns();
      helper.fill();
    }
    helper.newRow();
    helper.spacer();
    helper.grow();
    helper.spacer();
    helper.grow();
    helper.spacer();
    helper.add(WindowSupport.createControl(DialogBanner.get(), body), 0, 0, 5, 1, true, true, false, true);
    helper.add(messageLabel, 0, 2, 1, 3);
    helper.add(detailsLabel, 2, 2, 1, 3);
    helper.add(folderText, 4, 2, 1, 1, false, true, false, true);
    helper.add(copyButton, 4, 4);
    return body;
  }
}
