/*
 * Static entry points for the stash actions: dropping asks for confirmation first, applying opens
 * an options panel, and saving opens the save dialog. Each passes the task that does the work to
 * its dialog, and that task then uses the given CommandSetMarker.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class StashCommands {
   /**
    * Reduces the stash entries to their object ids before confirming; an empty list fails the
    * precondition in confirmAndDrop.
    */
   public static void dropStashes(List stashes, RepositoryFileMapper context, CommandSetMarker action, ActionContext uiContext) {
      List stashIds = new ArrayList();
      Iterator iterator = stashes.iterator();

      while(iterator.hasNext()) {
         StashEntry entry = (StashEntry)iterator.next();
         stashIds.add(entry.getObjectId());
      }

      confirmAndDrop(stashIds, context, action, uiContext);
   }

   public static void confirmAndDrop(List stashes, RepositoryFileMapper repository, CommandSetMarker markers, ActionContext context) {
      int stashesCount = stashes.size();
      // The count selects the prompt and title texts, so at least one stash is required.
      Preconditions.check(stashesCount > 0);
      ConfirmDialog dialog = new ConfirmDialog(StashTexts.getDropStashName(), StashTexts.getDropPrompt(stashesCount), StashTexts.getLostWarning(), StashTexts.getDropTitle(stashesCount), true, null, context);
      dialog.show(new ConfirmedDropStashAction(markers, repository, stashes));
   }

   public static void applyStash(RevisionId stash, RepositoryFileMapper mapper, boolean restoreIndex, StashOptions options, CommandSetMarker action, ActionContext context) {
      ApplyStashOptionsPanel panel = new ApplyStashOptionsPanel(restoreIndex, options, context);
      // The panel opens with the caller's restoreIndex preset, and ApplyStashTask later reads the
      // final choices from it.
      panel.open(new ApplyStashTask(panel, action, mapper, stash));
   }

   public static void saveStash(@NotNull RepositoryFileMapper context, @NotNull StashOptions options, @NotNull WindowSettings frame, @NotNull CommandSetMarker action, @NotNull ActionContext actionContext) {
      StashSaveDialog dlg = new StashSaveDialog(options, frame, actionContext);
      dlg.open(new SaveStashAction(dlg, action, context));
   }
}
