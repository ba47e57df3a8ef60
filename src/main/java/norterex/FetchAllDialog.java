/*
 * Adds a "Fetch from all remotes" checkbox below the content of the inherited two-choice message
 * dialog. When the Pull or Fetch button is pressed, it turns the checkbox state into a map from
 * each repository to the remote to fetch, and hands that map to the completion callback. When
 * showFetchAll is false, the box is forced on and disabled, so every repository gets a null remote
 * and the stored preference is left alone. When the box is enabled, its state is saved under
 * "git.pull.fetchAll" before anything else happens.
 */
package norterex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.WindowSupport;

final class FetchAllDialog extends MessageChoiceDialog {
   private CheckBox fetchAllCheckbox;
   final boolean showFetchAll;
   final ActionCallback settings;
   /**
    * Keys are BranchContext repositories and values are their PullSelection, as cast in
    * buttonPressed.
    */
   final Map requests;
   final CompletionHandler2 callback;

   FetchAllDialog(String title, String message, String note, String firstLabel, String secondLabel, String cancelLabel, boolean defaultFirst, boolean defaultSecond, String extraInfo, ActionContext parent, boolean showFetchAll, ActionCallback settings, Map requests, CompletionHandler2 callback) {
      super(title, message, note, firstLabel, secondLabel, cancelLabel, defaultFirst, defaultSecond, extraInfo, parent);
      this.showFetchAll = showFetchAll;
      this.settings = settings;
      this.requests = requests;
      this.callback = callback;
   }

   @Override
   protected Control createDialogArea(Composite content, int imageStyle, AccountFilter filter) {
      Composite panel = WindowSupport.createComposite(content);
      Control area = super.createDialogArea(panel, imageStyle, filter);
      // Built after the inherited area and on the same panel, so the grid below can stack the
      // checkbox under the message content.
      this.fetchAllCheckbox = new CheckBox("Fetch from all remotes", panel);
      if (this.showFetchAll) {
         this.fetchAllCheckbox.setSelected(GitPullDialog.isFetchAllEnabled(this.settings));
      } else {
         this.fetchAllCheckbox.setSelected(true);
         this.fetchAllCheckbox.setEnabled(false);
      }

      this.fetchAllCheckbox.addFilter(filter);
      // The grid has one fill column: the inherited area takes a row that grows, then a small gap,
      // then the checkbox on its own row.
      GridLayoutHelper grid = GridLayoutHelper.create(panel);
      grid.addFillColumn();
      grid.add(area, grid.addFillRow(), 0);
      grid.addSmallGap();
      grid.add(this.fetchAllCheckbox, grid.addRow(), 0);
      return panel;
   }

   @Override
   protected void buttonPressed(int id) {
      // Read once, so the saved preference and the remote mapping below always use the same value.
      boolean fetchAll = this.fetchAllCheckbox.isSelected();
      // A disabled box holds a forced value rather than a user choice, so the setting is written
      // only when the box is enabled.
      if (this.fetchAllCheckbox.isEnabled()) {
         this.settings.setBoolean("git.pull.fetchAll", fetchAll);
      }

      super.buttonPressed(id);
      // only the Pull (8) and Fetch (4) buttons start an operation
      if (id == 8 || id == 4) {
         Map remotesMap = new HashMap();
         Iterator iterator = this.requests.keySet().iterator();

         while(iterator.hasNext()) {
            BranchContext repository = (BranchContext)iterator.next();
            PullSelection selection = (PullSelection)this.requests.get(repository);
            RemoteUrlEntry remote;
            // A null remote tells FetchJob to fetch every configured remote of that repository
            // instead of one selected remote.
            if (fetchAll) {
               remote = null;
            } else {
               remote = selection.getMergeInfo();
            }

            remotesMap.put(repository, remote);
         }

         // The second argument is true only for Pull (id 8) and false for Fetch (id 4).
         this.callback.complete(new PushOptions(remotesMap, id == 8, null, false));
      }

   }
}
