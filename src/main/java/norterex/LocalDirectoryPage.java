/*
 * The last wizard page, where the user picks the local target directory and, when the source has
 * an SVN URL, sets SVN mapping and starting-revision options. The wizard tasks prefill it through
 * setDirectory and setSource. validate checks the path and revision fields as they are edited. On
 * finish, onFinish checks or creates the directory, possibly adds a name derived from the source,
 * stores the result on the wizard and in the preferences, and, for a clone source, rebuilds the
 * selected source with the chosen revision. Errors open a dialog and keep the page open.
 */
package norterex;

import java.io.File;
import java.util.Collection;

import lombok.SneakyThrows;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.WindowSupport;

final class LocalDirectoryPage extends WizardPage implements CommitValidator {

   private final RecentRepositoriesPreferences    repositoryModel;
   private final ActionContext actionContext;
   private PathField                pathField;
   private CheckBox                    check;
   private RadioButton                allRevisionsRadio;
   private RadioButton                fromRevisionRadio;
   private TextField                  field;
   private CheckBox           svnMappingCheck;
   private Control                   svnRevisionsPanel;
   /**
    * This is set by setSource and stays null for URL, file and directory selections. In that case
    * onFinish does not rebuild the selected source.
    */
   private CloneSource            source;

   public LocalDirectoryPage(final RecentRepositoriesPreferences model, final CloneWizard parent, final ActionContext actionContext) {
      super("Local Directory", parent);
 
      if (model == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      if (parent == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      if (actionContext == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      this.repositoryModel = model;
      this.actionContext = actionContext;
   }

   @Override
   public String getDescription() {
      return "Specify the local directory for the new repository.";
   }

   @Override
   @SneakyThrows
   public void validate(final CommandEvent event) {
      if (event == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      // An empty or unresolvable path fails here, so onFinish can expect a directory.
      if (event == this.pathField.getTextField()) {
         if (this.pathField.getDirectory() == null) {
            throw new InvalidFileException("Please select an empty, local directory for the new repository.");
         }
      } else {
         if (event == this.field) {
            // The revision is checked only while the field is shown and enabled. Text like "abc"
            // or "-1" parses to null and is rejected.
            if (event.getControl().isVisible() && event.isEnabled() && parseRevision() == null) {
               throw new InvalidFileException("Please enter a valid revision number.");
            }
         }
      }
   }

   @Override
   public Control createControl(final Composite parent) {
      if (parent == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      final Composite panel = WindowSupport.createComposite(parent);
      this.pathField = PathField.create(CloneStrings.getPathLabel(), true, CloneStrings.getCloneDirectoryHint(), this.actionContext, panel);
      // This starts from the last project path; setDirectory ignores a null path.
      setDirectory(this.repositoryModel.getLastProjectPath());
      // The revision panel must be built before bindControls, which binds the checkbox, radios and
      // field created inside it.
      this.svnRevisionsPanel = createRevisionPanel(panel);
      final FieldBinder binder = getBinder();
      bindControls(binder);
      final AccountFilter accounts = AccountFilter.create();
      this.pathField.addFilter(accounts);
      this.svnMappingCheck.addFilter(accounts);
      this.allRevisionsRadio.addFilter(accounts);
      this.fromRevisionRadio.addFilter(accounts);
      accounts.apply();
      final GridLayoutHelper helper = GridLayoutHelper.create(panel);
      helper.beginRow();
      helper.endRow();
      helper.beginGroup();
      helper.endRow();
      helper.beginRow();
      helper.endGroup();
      helper.beginSection();
      helper.endGroup();
      helper.add(this.pathField.getTextField(), 0, 0);
      helper.add(this.pathField.getBrowseButton(), 0, 4);
      helper.add(this.svnRevisionsPanel, 2, 0, 1, 5);
      return panel;
   }

   @Override
   public void onActivate() {
      super.onActivate();
      // The revision panel is shown only when the selected source carries an SVN URL. This
      // overrides the visibility set earlier by setSource.
      final boolean svn = ((CloneWizard) getWizard()).getSelectedSource().getSvnUrl() != null;
      this.svnRevisionsPanel.setVisible(svn);
      // The expert checkbox is shown and enabled only in debug mode. Otherwise the wizard's
      // finished flag stays false on finish.
      this.check.setVisible(AppInfo.isDebug());
      this.check.setEnabled(AppInfo.isDebug());
   }

   @Override
   public void onFinish() {
      File target;
      try {
         target = Preconditions.checkNotNull(this.pathField.getDirectory());
         if (target.exists()) {
            // A missing directory is created, and an empty one is used as is. A non-empty one is
            // rejected if it holds a Git or Mercurial repository; otherwise a subfolder named
            // after the source is used inside it.
            if (!this.isEmptyDirectory(target)) {
               if (LocalRepository2.hasDotGitDir(target)) {
                  throw new InputException(this.pathField.getTextField(), "The selected directory is a Git repository.", "Please select an empty, local directory for the new repository.");
               }
               if (Repository5.hasHgDirectory(target)) {
                  throw new InputException(this.pathField.getTextField(), "The selected directory is a Mercurial repository.", "Please select an empty, local directory for the new repository.");
               }
               final String name = deriveDirectoryName(Preconditions.checkNotNull(((CloneWizard) getWizard()).getSelectedSource()));
               if (name != null) {
                  // The subfolder is not created here. It only has to be missing or empty.
                  target = new File(target, name);
               }
               if (target.exists() && !this.isEmptyDirectory(target)) {
                  throw new InputException(this.pathField.getTextField(), "The selected directory is not empty.", "Please select an empty, local directory for the new repository.");
               }
            }
         } else {
            // mkdirs returns false when creation fails, so this includes a path that cannot be
            // made because of permissions.
            if (!target.mkdirs()) {
               throw new InputException(this.pathField.getTextField(), "The selected directory could not be created.", "Please verify whether you have the required permissions.");
            }
         }
      }
      catch (InputException error) {
         ErrorDialogs.show(error, this.actionContext);
         return;
      }
      ((CloneWizard) getWizard()).setTargetDirectory(target);
      // The stored path becomes the base for the next suggested folder and the default in
      // createControl.
      this.repositoryModel.setLastProjectPath(target);
      // The source is rebuilt only for a clone source while the SVN options panel is visible.
      if (this.source != null && this.svnRevisionsPanel.isVisible()) {
         final boolean isSvn = this.svnMappingCheck.isSelected();
         // A disabled revision field means no start revision, so the range is cloned from the
         // beginning.
         final Long revision = this.field.isEnabled() ? parseRevision() : null;
         // With mapping checked, the range runs from the old ref to the current ref under the
         // branch layout. Otherwise both ends are the current ref with the plain layout.
         final SourceLocation info = isSvn ? SourceLocation.ofRange(Preconditions.checkNotNull(this.source.getOldRef()), this.source.getRef(), Preconditions.checkNotNull(this.source.getBranchLayout()), revision) : SourceLocation.ofRange(this.source.getRef(), this.source.getRef(), this.source.getLayout(), revision);
         ((CloneWizard) getWizard()).setSelectedSource(info);
         final boolean approved = this.check.isEnabled() && this.check.isSelected();
         ((CloneWizard) getWizard()).setFinished(approved);
         // This remembers the mapping choice; createRevisionPanel uses it as the checkbox's
         // starting state.
         this.repositoryModel.setClosed(isSvn);
      }
      super.onFinish();
   }

   public void setSource(final CloneSource source) {
      this.source = source;
      this.svnRevisionsPanel.setVisible(source != null);
      if (source != null) {
         // The mapping checkbox is offered only when the source has a branch layout, and it is
         // preselected only when the source is also SVN.
         final boolean isGit = source.getBranchLayout() != null;
         this.svnMappingCheck.setVisible(isGit);
         this.svnMappingCheck.setSelected(isGit && source.isSvn());
      }
   }

   public void setDirectory(final File dir) {
      if (dir == null) {
         return;
      }
      this.pathField.setDirectory(dir);
      final String s = ((TextField) this.pathField.getTextField()).getText();
      // preselect the trailing directory name
      ((TextField) this.pathField.getTextField()).select(s.length() - dir.getName().length(), s.length());
   }

   private void bindControls(final FieldBinder binder) {
      binder.bind(this.pathField.getTextField(), this);
      binder.bind(this.svnMappingCheck, this);
      binder.bind(this.allRevisionsRadio, this);
      binder.bind(this.fromRevisionRadio, this);
      binder.bind(this.field, this);
   }

   private Control createRevisionPanel(final Composite parent) {
      final Composite panel = WindowSupport.createComposite(parent);
      this.svnMappingCheck = new CheckBox(CloneStrings.getSvnMappingLabel(), panel);
      this.svnMappingCheck.setSelected(this.repositoryModel.isClosed());
      final RadioGroup group = new RadioGroup();
      this.allRevisionsRadio = new RadioButton("Clone all revisions (recommended)", group, panel);
      this.fromRevisionRadio = new RadioButton(Translator.translate("Clone from revision"), group, panel);
      this.field = TextField.create((String) null, panel);
      Grouping.group(this.fromRevisionRadio, Grouping.member(this.field.getControl()));
      this.check = new CheckBox("Just initialize clone (expert mode)", panel);
      final GridLayoutHelper helper = GridLayoutHelper.create(panel);
      helper.beginRow();
      helper.endRow();
      helper.beginGroup();
      helper.endGroup();
      helper.beginSection();
      helper.endGroup();
      helper.fill();
      helper.endGroup();
      helper.beginSection();
      helper.endGroup();
      helper.add(this.svnMappingCheck, 0, 0, 1, 3);
      helper.add(this.allRevisionsRadio, 2, 0, 1, 3);
      helper.add(this.fromRevisionRadio.getControl(), 4, 0);
      helper.add(this.field.getControl(), 4, 2);
      helper.add(this.check, 6, 0, 1, 3);
      return panel;
   }

   // on macOS a lone .DS_Store still counts as empty
   private boolean isEmptyDirectory(final File directory) {
      final Collection entries = FileUtil.listEntries(directory);
      // Any other single entry, or .DS_Store alongside anything else, makes the directory
      // non-empty.
      return entries.isEmpty() || (Platform.isMacOs() && entries.size() == 1 && ObjectUtil.equal(entries.iterator().next(), ".DS_Store"));
   }

   private String deriveDirectoryName(final SourceLocation info) {
      if (info == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      final RemoteUrl fileRef = info.getGitUrl();
      final RemoteUrl dirRef = info.getDirRef();
      final ObjectRef gitRef = info.getSvnUrl();
      // Uses the file ref path first, then the directory ref path, then the SVN ref URL; the last
      // must be present when the first two are null.
      final String name = (fileRef != null) ? fileRef.getPath(true) : ((dirRef != null) ? dirRef.getPath(true) : Preconditions.checkNotNull(gitRef).getUrl().getText());
      // Both separators are checked, so "a/b/proj" and "C:\x\proj" both yield "proj". A name with
      // no separator returns null, and onFinish then keeps the chosen directory itself.
      final int idx = Math.max(name.lastIndexOf("/"), name.lastIndexOf("\\"));
      if (idx == -1) {
         return null;
      }
      return Strings.sanitize(name.substring(idx + 1));
   }

   private Long parseRevision() {
      final String text = this.field.getText();
      if (text == null) {
         return null;
      }
      try {
         final Long value = Long.parseLong(text);
         // Negative numbers count as invalid. "42" gives 42, while "-5" and non-numeric or empty
         // text give null.
         return (value < 0L) ? null : new Long(value);
      }
      catch (NumberFormatException error) {
         return null;
      }
   }
}
