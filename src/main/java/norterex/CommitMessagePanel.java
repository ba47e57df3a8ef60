/*
 * Builds the commit message area's two widgets and stores them in its owning
 * CommitMessageHistoryControl. createToolBar makes a push button that opens the history menu.
 * createContent makes the message editor and attaches text settings, a word set source drawn from
 * the commit table, and a MessageHistoryUpdater listener. Both widgets start disabled, and
 * RootSelectionListener enables them through setHistoryEnabled once a root is selected.
 * getSelection reports the editor's control, so it needs createContent to have run.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

class CommitMessagePanel extends com.miratra.core.gui.AbstractToolBarPanel {

  final CommitMessagePanelServices context;
  final EventSink textProvider;
  final RepositoryTreeTable commitInfo;
  /**
   * Control that receives the created widgets and owns the history they show.
   */
  final CommitMessageHistoryControl owner;

  CommitMessagePanel(CommitMessageHistoryControl owner, String id, String title, com.miratra.core.gui.PaneListener host, CommitMessagePanelServices context, EventSink textProvider, RepositoryTreeTable commitInfo) {
    super(id, title, host);
    // The tool bar and editor, which read these fields, are created later by createPanel.
    this.owner = owner;
    this.context = context;
    this.textProvider = textProvider;
    this.commitInfo = commitInfo;
  }

  @Override
  protected Control createToolBar(Composite parent) {
    if(parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      this.owner.toolBar = com.miratra.core.gui.WindowSupport.createToolBar(parent);
      // style 8 is SWT.PUSH
      this.owner.historyItem = new ToolItem(this.owner.toolBar, 8);
      // Starts disabled so the history cannot be opened before a root is selected.
      this.owner.historyItem.setEnabled(false);
      Image image = Clock.getIcon();
      this.owner.historyItem.setImage(image);
      // A gray copy is supplied as the disabled image only when an icon exists and the platform
      // needs disabled images; otherwise null is passed.
      this.owner.historyItem.setDisabledImage(image != null && Platform.needsDisabledImages()?com.miratra.core.gui.SwtThreads.getResources().getGrayImage(image):null);
      this.owner.historyItem.setToolTipText("Commit Message History");
      // A click calls the owner's showHistoryMenu with this item as the anchor.
      this.owner.historyItem.addSelectionListener(new HistoryButtonListener(this));
      ToolBar toolBar = this.owner.toolBar;
      if(toolBar == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
      } else {
        return toolBar;
      }
    }
  }

  @Override
  protected Control createContent(Composite parent) {
    if(parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      com.miratra.core.gui.PanelBuilder wrapper = com.miratra.core.gui.PanelBuilder.create(parent);
      // Stored on the owner because HistoryChangeListener and HistoryEntryAction write to and
      // focus this editor.
      this.owner.messageText = new CommitMessageEditor((String)null, false, 100, this.context.getOptions(), wrapper.getContentParent());
      this.owner.messageText.setEnabled(false);
      this.owner.messageText.attachSettings(this.textProvider);
      // The word set source supplies names of commit table entries that pass the commit filter.
      this.owner.messageText.setWordSetSource(new SelectedNamesProvider(this));
      this.owner.messageText.addListener(new MessageHistoryUpdater(this));
      Composite composite = wrapper.getComposite();
      if(composite == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
      } else {
        return composite;
      }
    }
  }

  @Override
  protected Set getSelection() {
    // messageText is null until createContent has run.
    return Collections.singleton(this.owner.messageText.getControl());
  }
}
