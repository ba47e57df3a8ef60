/*
 * Sheet dialog for picking a target file and the state to save. createControl builds a file
 * chooser pre-filled with the local file, and createButtons adds two SaveModeButtons and a cancel
 * button. When an overwrite is confirmed, the chosen file and the before flag go into chosenFile
 * and saved, which callers read through getChosenFile and isSaved.
 */
package norterex;

import java.io.File;

import com.miratra.core.gui.FileNames;
import com.miratra.core.gui.WindowSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class SaveFileDialog extends AbstractDialog
{
	final boolean saveBefore;
	final boolean saveAfter;
	
	
	@NotNull
	private final File localFile;
	
	
	/**
	 * Assigned in createControl; SaveModeButton and OverwriteConfirmedTask read it, and initFocus
	 * refreshes it.
	 */
	FileChooserPanel targetFileChooser;
	File chosenFile;
	boolean saved;
	
	
	public SaveFileDialog(final boolean saveBefore, final boolean saveAfter, final File localFile, @NotNull final ActionContext owner)
	{
		// The message depends on whether both states are available; the check afterwards requires
		// at least one.
		super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, "Save the repository file", saveBefore && saveAfter ? "Select whether to save the file state Before or After the selected commit." : "Select the local file to saved to.", owner);
		Preconditions.check(saveBefore || saveAfter);
		
		this.saveBefore = saveBefore;
		this.saveAfter = saveAfter;
		this.localFile = localFile;
		
		setTitle("Save File As");
	}
	
	
	@Override
	protected void createButtons(@NotNull final LayoutBuilder layout)
	{
		final Button buttonBefore;
		final Button buttonAfter;
		
		// The first button has before=false and saves the After state. It becomes the default
		// button when enabled; otherwise the Before button does.
		buttonBefore = layout.addButton(new SaveModeButton(this, /*before*/false), Icons.BUTTONS);
		buttonAfter = layout.addButton(new SaveModeButton(this, /*before*/true), Icons.BUTTONS);
		layout.addButton(new DialogButtonAction(this, Messages.getCancelLabel(), -1), Icons.MENU);
		
		controlGroup.add(buttonBefore);
		controlGroup.add(buttonAfter);
		
		setDefaultButton(buttonBefore.isEnabled() ? buttonBefore : buttonAfter);
	}
	
	
	@Override
	@NotNull
	protected Control createControl(@NotNull final Composite parent)
	{
		final Composite panel = WindowSupport.createComposite(parent);
		
		final String extension = FileNames.extensionOf(localFile.getName());
		// A filter is built only for extensions of at most four characters. For example, "txt"
		// gives "*.txt-files" with "*.txt", while "class" (five characters) or a null extension
		// gives no filter.
		final FileTypeFilter extensionFilter = (extension != null && extension.length() < 5) ? new FileTypeFilter("*." + extension + "-files", "*." + extension) : null;
		targetFileChooser = FileChooserPanel.create("Target File", FileChooserModel.createForSave(extensionFilter, null, "Target File"), getActionContext(), panel);
		targetFileChooser.setFile(localFile);
		targetFileChooser.addFilter(controlGroup);
		
		final GridLayoutHelper grid = GridLayoutHelper.create(panel);
		grid.add(targetFileChooser.getTextField(), 0, 0, true, false, true, false);
		grid.add(targetFileChooser.getBrowseButton(), 0, 1);
		
		return panel;
	}
	
	
	@Override
	protected void initFocus()
	{
		super.initFocus();
		targetFileChooser.refresh();
	}
	
	
	public boolean isSaved()
	{
		return saved;
	}
	
	
	@NotNull
	public File getChosenFile()
	{
		return chosenFile;
	}
}
