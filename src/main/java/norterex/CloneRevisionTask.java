/*
 * A task for a remote URL with known refs. It records the URL as a file-style source, suggests a
 * folder, gives the refs to the revision page, runs the chosen handler, then shows that page.
 */
package norterex;

import java.util.Collection;

class CloneRevisionTask implements Runnable {

   final CloneWizard     wizard;

   final RemoteUrl       remoteUrl;
   final Collection refs;
   final ActionHandler cloner;

   CloneRevisionTask(final CloneWizard wizard, final RemoteUrl remoteUrl, final Collection refs, final ActionHandler cloner) {
    
      this.wizard = wizard;
      this.remoteUrl = remoteUrl;
      this.refs = refs;
      this.cloner = cloner;
   }

   @Override
   public void run() {
      this.wizard.setSelectedSource(SourceLocation.ofFileRef(this.remoteUrl));
      this.wizard.repositoryModel.addLastClonedUrl(this.remoteUrl.toEncodedString(false));
      this.wizard.applyLocation(RepositoryNames.nameOf(this.remoteUrl), null);
      this.wizard.revisionPage.setRefs(this.refs);
      // The revision page chose this handler in startClone before the task was queued. It runs
      // after the refs are set and before the revision page is enabled and shown.
      this.cloner.run(this.wizard.getActionContext());
      this.wizard.setPageEnabled(this.wizard.revisionPage, true);
      this.wizard.showPage(this.wizard.revisionPage);
   }
}
