/*
 * Clone wizard hosting three pages: repository selection, revision options and local directory.
 * The callback methods pick the source, reject null arguments, and wrap the work in a task handed
 * to SwtThreads.runInSwtThread. Each task writes the selected source, asks applyLocation to
 * prefill the local directory page, and enables or disables the revision page before switching
 * pages. LocalDirectoryPage.onFinish writes back the target directory, the final source and the
 * finished flag, which are then read through this class's getters.
 */
package norterex;

import java.io.File;
import java.util.Collection;
import java.util.List;

import com.miratra.core.gui.SwtThreads;

final class CloneWizard extends PanelHost implements CloneDialogCallback, CloneListener {

   private final Config2       progressMonitor;
   private final RepositoryManager   host;
   private final RepositoryConfig    options;
   private final SessionSpec         listener;

   /**
    * This is package-visible so the tasks can record recently cloned URLs through it. It also
    * supplies and stores the last project path used to suggest folders.
    */
   final RecentRepositoriesPreferences repositoryModel;
   private final HostingProviderRegistry                                 clientContext;
   private final List                selections;
   private final String              title;
   private final File                directory;
   private SourceLocation            selectedSource;
   private File                      targetDirectory;

   /**
    * These two are assigned in createPages and read directly by the task classes, so they are null
    * until the pages exist.
    */
   CloneOptionsPage revisionPage;
   LocalDirectoryPage localDirectoryPage;

   /**
    * LocalDirectoryPage.onFinish sets this to true only when the expert-mode checkbox was both
    * enabled and selected.
    */
   private boolean                   finished;
   /**
    * These three are always written together through setRevisionState. CloneSourceTask and
    * OpenDirectoryTask reset them to false and null.
    */
   private boolean                   revisionMode;
   private RefName                   revisionSpec;
   private PostCloneAction           result;


   public CloneWizard(final String title, final File directory, final RepositoryManager host, final RepositoryConfig options, final SessionSpec listener, final RecentRepositoriesPreferences model, final HostingProviderRegistry clientContext,
                      final List selections, final Config2 progressMonitor, final ActionContext actionContext) {
      // dialog shell style bits
      super(268437616, DvcsIcons.getCloneIcon(), actionContext);

      if (host == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      if (options == null) throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      if (listener == null) throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      if (model == null) throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
      if (clientContext == null) throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
      if (selections == null) throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
      if (progressMonitor == null) throw new IllegalArgumentException("Argument 8 for @NotNull parameter must not be null");
      if (actionContext == null) throw new IllegalArgumentException("Argument 9 for @NotNull parameter must not be null");
      // A non-empty selection list is required on top of the non-null check.
      Preconditions.checkArgument(selections.size() > 0);

      this.title = title;
      this.directory = directory;
      this.host = host;
      this.options = options;
      this.listener = listener;
      this.repositoryModel = model;
      this.clientContext = clientContext;
      this.selections = selections;
      this.progressMonitor = progressMonitor;

      setTitle(CloneTexts.getCaption());
   }

   @Override
   protected void createPages() {
      // The wizard itself is passed as three of the callback arguments, and the page instance is
      // not kept in a field.
      new CloneRepositoryPage(this.host, this.title, this.directory, this.selections, this, this.repositoryModel, this.clientContext, this.options, this.listener, this, this, this.progressMonitor, getActionContext());
      this.revisionPage = new CloneOptionsPage(this, this.clientContext);
      this.localDirectoryPage = new LocalDirectoryPage(this.repositoryModel, this, getActionContext());
   }

   @Override
   public void startClone(final RemoteUrl remoteUrl, final Collection refs) throws ProcessException {
      if (remoteUrl == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      if (refs == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      // The handler is chosen on the calling thread before the task is queued. The task only runs
      // it.
      final ActionHandler handler = this.revisionPage.selectPageFor(remoteUrl, getActionContext());
      SwtThreads.runInSwtThread(new CloneRevisionTask(this, remoteUrl, refs, handler));
   }

   @Override
   public void cloneFromSource(final CloneSource source) {
      if (source == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      SwtThreads.runInSwtThread(new CloneSourceTask(this, source));
   }

   @Override
   public void onRepository(final RemoteUrl remoteUrl) {
      // No null check is made here; CloneCommitTask ignores a null URL.
      SwtThreads.runInSwtThread(new CloneCommitTask(this, remoteUrl));
   }

   @Override
   public void importFiles(final File directory, final List files) {
      if (directory == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      if (files == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      SwtThreads.runInSwtThread(new ImportFilesTask(this, directory, files));
   }

   @Override
   public void onFile(final File file) {
      if (file == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      SwtThreads.runInSwtThread(new OpenDirectoryTask(this, file));
   }

   public void setSelectedSource(final SourceLocation selectedSource) {
      this.selectedSource = selectedSource;
   }

   public File getTargetDirectory() {
      return this.targetDirectory;
   }

   public void setTargetDirectory(final File targetDirectory) {
      this.targetDirectory = targetDirectory;
   }

   public SourceLocation getSelectedSource() {
      return this.selectedSource;
   }

   public boolean isRevisionMode() {
      return this.revisionMode;
   }

   public RefName getRevisionSpec() {
      return this.revisionSpec;
   }

   public void setRevisionState(final boolean revisionMode, final RefName revisionSpec, final PostCloneAction result) {
      this.revisionMode = revisionMode;
      this.revisionSpec = revisionSpec;
      this.result = result;
   }

   public boolean isFinished() {
      return this.finished;
   }

   public void setFinished(final boolean finished) {
      this.finished = finished;
   }

   public PostCloneAction getResult() {
      return this.result;
   }

   /**
    * The suggested folder is a sibling of the last project path with the given name. For example,
    * a last path of /work/alpha and a folder name of beta give /work/beta. If there is no parent,
    * or the last path equals DEFAULT_DIRECTORY, the folder goes under DEFAULT_DIRECTORY instead.
    */
   void applyLocation(final String folderName, final CloneSource source) {
      final File lastGitDir = this.repositoryModel.getLastProjectPath();
      // When there is no last path or no name, the directory field keeps its current value.
      if (lastGitDir != null && folderName != null) {
         final File parentDir = lastGitDir.getParentFile();
         final File targetDir;
         if (parentDir != null && !lastGitDir.equals(new File(ConfigReader.DEFAULT_DIRECTORY))) {
            targetDir = new File(parentDir, folderName);
         } else {
            targetDir = new File(ConfigReader.DEFAULT_DIRECTORY, folderName);
         }
         this.localDirectoryPage.setDirectory(targetDir);
      }
      // This runs even when the source is null. A null source hides the revision panel on the
      // local directory page, so page controls must already exist.
      this.localDirectoryPage.setSource(source);
   }
}
