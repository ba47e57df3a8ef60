/*
 * Asks the user for a local file and for whether to compare it with the repository file before or
 * after the selected commit. At least one direction must be possible. When only one is, the
 * message just asks for the file and the other button is disabled. CompareAction writes chosen and
 * selectedFile, and callers read them through isCompareBefore and getSelectedFile once a compare
 * button has closed the dialog.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.WindowSupport;

final class CompareDialog extends AbstractDialog {
    final boolean compareBefore;
    final boolean compareAfter;
    private final File localFile;
    FileChooserPanel fileChooser;
    File selectedFile;
    boolean chosen;

    public CompareDialog(boolean compareBefore, boolean compareAfter, File localFile, ActionContext na) {
        // The longer message that explains Before and After is shown only when both directions are
        // available.
        super(268437616, "Compare repository file with local file", compareBefore && compareAfter ? "Select whether to compare with the repository file as it was Before or After the selected commit." : "Select the local file to compare to.", na);
        if (na == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
        // A dialog with neither direction would have no usable compare button.
        Preconditions.checkState(compareBefore || compareAfter);
        this.compareBefore = compareBefore;
        this.compareAfter = compareAfter;
        this.localFile = localFile;
        this.setHeader(LogLabels.getCompareWithLocalTitle());
    }

    @Override
    protected void createButtons(LayoutBuilder cc) {
        if (cc == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        // The After button is added first, and both compare buttons join controlGroup, which is
        // also added to the file chooser as a filter. The default button is After when it is
        // enabled, otherwise Before.
        Button after = cc.addButton(new CompareAction(this, false), Icons.DEFAULT);
        Button before = cc.addButton(new CompareAction(this, true), Icons.DEFAULT);
        cc.addButton(new DialogButtonAction(this, Messages.getCancelLabel(), -1), Icons.CANCEL);
        this.controlGroup.add(after);
        this.controlGroup.add(before);
        this.setDefaultButton(after.isEnabled() ? after : before);
    }

    @Override
    protected Control createControl(Composite composite) {
        if (composite == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        Composite panel = WindowSupport.createComposite(composite);
        FileChooserModel fileChooserModel = FileChooserModel.create(null, new FileDialogSettings("Select Local File"), "Select Local File");
        this.fileChooser = FileChooserPanel.create("Working Tree File", fileChooserModel, this.getActionContext(), panel);
        // The chooser starts on the working tree file computed by the caller, which may be null.
        this.fileChooser.setFile(this.localFile);
        this.fileChooser.addFilter(this.controlGroup);
        GridLayoutHelper grid = GridLayoutHelper.create(panel);
        // The text field sits at row 0, column 0 and takes the extra horizontal space, with the
        // browse button beside it in column 1.
        grid.add(this.fileChooser.getTextField(), 0, 0, true, false, true, false);
        grid.add(this.fileChooser.getBrowseButton(), 0, 1);
        if (panel == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return panel;
    }

    @Override
    protected void initFocus() {
        this.fileChooser.setFocus();
    }

    /**
     * Stays false until the Before action has run, so a closed dialog without a choice reads as
     * After.
     */
    public boolean isCompareBefore() {
        return this.chosen;
    }

    /**
     * Throws unless a compare action completed and stored a file.
     */
    public File getSelectedFile() {
        File file = this.selectedFile;
        if (file == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return file;
    }
}
