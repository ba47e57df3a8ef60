/*
 * A task for a local directory and a list of files. It suggests a folder, selects the directory as
 * a file source, lists the files on the revision page, and enables and shows that page.
 */
package norterex;

import java.io.File;
import java.util.List;

class ImportFilesTask implements Runnable {

 
   final CloneWizard wizard;
   final File            file;
   final List            files;

   ImportFilesTask(final CloneWizard wizard, final File file, final List files) {
  
      this.wizard = wizard;
      this.file = file;
      this.files = files;
   }

   @Override
   public void run() {
      this.wizard.applyLocation(RepositoryNames.nameOf(this.file), null);
      this.wizard.setSelectedSource(SourceLocation.ofFile(this.file));
      // The file list takes the place of the refs that CloneRevisionTask passes.
      this.wizard.revisionPage.setRefs(this.files);
      this.wizard.setPageEnabled(this.wizard.revisionPage, true);
      this.wizard.showPage(this.wizard.revisionPage);
   }
}
