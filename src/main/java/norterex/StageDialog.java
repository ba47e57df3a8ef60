/*
 * Dialog that lists the changed files found for staging in a FileSelectionPanel and lets the user
 * choose which to stage. The constructor rejects any null argument and sets the title, OK button
 * text and size. createControl builds and fills the tree, and onOk captures the selection that
 * getSelection returns afterwards.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class StageDialog extends AbstractDialog implements com.miratra.core.gui.ChangeListener<FileSelectionPanel> {

    private final String title;
    private final ChangeList2 diff;
    
    private FileSelectionPanel fileTree;
    private RepositorySet selection;
    
    public StageDialog(String title, String imageName, String widthHeight, String shellTitle,
                       org.eclipse.swt.graphics.Point helper, ChangeList2 diff, Image image, final ActionContext context) {

        super(2160,
              imageName, widthHeight, image, context);
        
        if (title==null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        if (imageName==null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        }
        if (widthHeight==null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
        }
        if (shellTitle==null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 3));
        }
        if (helper==null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 4));
        }
        if (diff==null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 5));
        }
        if (image==null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 6));
        }
        if (context==null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 7));
        }
        this.title=widthHeight;
        this.diff=diff;
        
        setTitle(title);
        getOkButton().setText(shellTitle);
        setSize(helper);
    }
    
    @Override
    public void onRefresh(FileSelectionPanel tree) {
        // Shows the text held in the title field while the tree is empty, and clears the message
        // otherwise.
        setMessage(tree.isEmpty() ? title : null);
    }

    @Override
    protected Control createControl(@NotNull Composite composite) {

        fileTree=new FileSelectionPanel(FileStatusIconFactory.INSTANCE);
        
        Control tree=fileTree.createControl(200, 300, null, composite);
        // The listener is attached before the first refresh, so any change notification raised
        // while filling the tree with diff reaches onRefresh.
        fileTree.setListener(panel -> onRefresh((FileSelectionPanel) panel));
        fileTree.refresh(diff, RepositoryFileEntryFilter.ACCEPT_ALL);

        if (tree==null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return tree;
    }

    @Override
    protected void onOk() {
        
        // Captured before super.onOk runs. getSelection stays null unless OK has been pressed.
        selection=fileTree.buildSelection();
        
        super.onOk();
    }
    
    public RepositorySet getSelection() {
        return selection;
    }

}
