/*
 * A task for a plain local directory. It suggests a folder, selects the directory as the source,
 * clears revision state, and goes straight to the local directory page with the revision page
 * disabled.
 */
package norterex;

import java.io.File;

class OpenDirectoryTask implements Runnable {

 
   final CloneWizard wizard;
   final File            file;

   OpenDirectoryTask(final CloneWizard wizard, final File file) {
    
      this.wizard = wizard;
      this.file = file;
   }

   @Override
   public void run() {
      this.wizard.applyLocation(RepositoryNames.nameOf(this.file), null);
      this.wizard.setSelectedSource(SourceLocation.ofDirectory(this.file));
      this.wizard.setPageEnabled(this.wizard.revisionPage, false);
      // The revision page is skipped for directories, so earlier revision mode, spec and result
      // are cleared.
      this.wizard.setRevisionState(false, null, null);
      this.wizard.showPage(this.wizard.localDirectoryPage);
   }
}
