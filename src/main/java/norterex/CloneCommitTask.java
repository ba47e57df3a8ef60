/*
 * A task that records a remote URL as the wizard's directory-style source, suggests a local
 * folder, and skips the revision page to go straight to the local directory page.
 */
package norterex;

class CloneCommitTask implements Runnable {

 
   final CloneWizard wizard;
   final RemoteUrl       remoteUrl;

   CloneCommitTask(final CloneWizard wizard, final RemoteUrl remoteUrl) {
     
      this.wizard = wizard;
      this.remoteUrl = remoteUrl;
   }

   @Override
   public void run() {
      // A null URL leaves the wizard untouched, because CloneWizard.onRepository passes its
      // argument through without a null check.
      if (this.remoteUrl == null) {
         return;
      }
      this.wizard.setSelectedSource(SourceLocation.ofDirRef(this.remoteUrl));
      this.wizard.repositoryModel.addLastClonedUrl(this.remoteUrl.toEncodedString(false));
      this.wizard.applyLocation(RepositoryNames.nameOf(this.remoteUrl), null);
      this.wizard.setPageEnabled(this.wizard.revisionPage, false);
      this.wizard.showPage(this.wizard.localDirectoryPage);
   }
}
