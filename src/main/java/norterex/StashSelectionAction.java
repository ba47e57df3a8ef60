/*
 * Stash-save action for a log view. It applies when the model has a single selected repository and
 * the status filter is inactive or stashable. When used, it checks that repository and opens the
 * save-stash dialog for its root. The constructor registers it as a model listener, so it hears of
 * model changes.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;
import org.jetbrains.annotations.NotNull;

public final class StashSelectionAction extends RepositoryOperations2 {
   private final StashOptions options;
   private final WindowSettings window;

   public StashSelectionAction(LogModel model, StashOptions options, AppliedContext context, WindowSettings window) {
      super(model, context);
      this.options = options;
      this.window = window;
      model.addListener(this);
   }

   protected boolean hasSelection(@NotNull LogModel model) {
      return model.getSingleBranch() != null;
   }

   protected boolean isApplicable(@NotNull LogModel model) {
      ViewMode filter = model.getStatusFilter();
      return !filter.isActive() || filter.isStashable();
   }

   protected void performStash(@NotNull LogModel model) {
      // include checks the same single-branch condition, and notNull guards the cast.
      Repository3 repository = (Repository3)Preconditions.notNull(model.getSingleBranch());
      ActionContext actionContext = this.context.getActionContext();
      // Nothing happens when checkRepository returns false.
      if (checkRepository(repository, StashTexts.getSaveStashName(), actionContext)) {
         StashCommands.saveStash((RepositoryFileMapper)repository.createView().getRoot(), this.options, this.window, this.context.getOperationFilter(), actionContext);
      }

   }

   protected boolean include(Ancestor ancestor) {
      return this.hasSelection((LogModel)ancestor);
   }

   protected boolean matchFiltered(Object context) {
      return this.isApplicable((LogModel)context);
   }

   protected void handle(Object context) {
      this.performStash((LogModel)context);
   }
}
