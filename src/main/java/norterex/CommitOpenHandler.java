/*
 * Opens a file or a repository root in a viewer for the current log selection. canHandle and
 * handle try the candidates in the same order: one change from the directory selection, one
 * selected file, a single branch, a single other repository, and finally the first repository of
 * the model. include and the Object form of handle adapt the base class's callbacks to these typed
 * methods by casting to LogModel.
 */
package norterex;

import java.util.Iterator;
import java.util.Set;

public final class CommitOpenHandler extends RepositoryOperations2 {
   /**
    * A directory selection qualifies only when every state of its single change lies in this set.
    */
   private static final Set unsupportedCommands = FileStatus3.setOf(FileStatus3.TRACKED, FileStatus3.UNTRACKED, FileStatus3.IGNORED, FileStatus3.SKIPPED);
   /**
    * A file selection qualifies when its single change has any of these states, in the index or
    * the work tree (a tracked file unchanged since its commit too).
    */
   private static final Set stashOnlyCommands = StatusCode.union(GitFileStatusType.setOf(GitFileStatusType.modified, GitFileStatusType.added, GitFileStatusType.removed, GitFileStatusType.renamed),
                                                                 StatusCode.setOf(StatusCode.MODIFIED, StatusCode.MISSING, StatusCode.UNCHANGED, StatusCode.AS_INDEX));
   private final OpenRequestHandler opener;

   public CommitOpenHandler(LogModel model, OpenRequestHandler opener, AppliedContext context) {
      super(model, context);
      if(model == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      }
      if(opener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      }
      if(context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      }
      this.opener = opener;
      model.addListener(this);
   }

   /**
    * A non-empty directory selection decides on its own: it needs exactly one change whose states
    * all lie in unsupportedCommands. A non-empty file selection likewise needs one change with any
    * state in stashOnlyCommands. The branch checks apply only when both are empty.
    */
   protected boolean canHandle(LogModel model) {
      if(model == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         ChangeSelection2 flatFileSelection = model.getDirectorySelection();
         if(flatFileSelection.getChangeCount() > 0) {
            return flatFileSelection.hasSingleChange() && flatFileSelection.hasOnlyStatesIn(unsupportedCommands);
         } else {
            ChangeCollection flatRepositoryListModel = model.getFileSelection();
            if(flatRepositoryListModel.getSize() > 0) {
               return flatRepositoryListModel.hasSingleChange() && flatRepositoryListModel.hasAnyState(stashOnlyCommands);
            } else if(model.getSingleBranch() != null) {
               return true;
            } else {
               // Several other repositories disable the handler. Exactly one enables it only when
               // its validity is DEFECT. None falls back to whether the model's repository table
               // has a mode.
               Set viewMode = model.getOtherChanges();
               if(viewMode.size() == 1) {
                  Repository3 version = (Repository3)viewMode.iterator().next();
                  return version.getValidity() == RepositoryValidity.DEFECT;
               } else if(!viewMode.isEmpty()) {
                  return false;
               } else {
                  RepositoryTreeTable flatCacheDirectory = model.repository;
                  return flatCacheDirectory.getMode() != null;
               }
            }
         }
      }
   }

   protected void handle(LogModel model) {
      if(model == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         TrackedItem flatChanges = model.getDirectorySelection().getSingleChange();
         RepositoryFile flatFiles = model.getFileSelection().getSingleFile();
         if(flatChanges != null) {
            this.openFile(flatChanges.getStatus());
         } else if(flatFiles != null) {
            this.openFile((RepositoryFile)Preconditions.checkNotNull(flatFiles));
         } else {
            Repository3 repository = model.getSingleBranch();
            if(repository != null) {
               this.openFile(new FileEntryImpl(repository, FilePath.ROOT));
            } else if(model.getOtherChanges().size() == 1) {
               this.openFile(new FileEntryImpl((Repository3)model.getOtherChanges().iterator().next(), FilePath.ROOT));
            } else {
               // Falls back to the root of the first repository in the model's table; with none,
               // nothing is opened.
               Iterator version = model.repository.getRepositories().iterator();
               if(version.hasNext()) {
                  this.openFile(new FileEntryImpl((RepositoryFileMapper)version.next(), FilePath.ROOT));
               }

            }
         }
      }
   }

   private void openFile(RepositoryFile fileEntry) {
      // Every open uses an empty log target plus the context's operation filter and parent window.
      this.opener.showFile(fileEntry, LogTarget.EMPTY, this.context.getOperationFilter(), this.context.getParentWindow());
   }

   @Override
   protected boolean include(Ancestor ancestor) {
      return this.canHandle((LogModel)ancestor);
   }

   @Override
   protected void handle(Object ancestor) {
      this.handle((LogModel)ancestor);
   }
}
