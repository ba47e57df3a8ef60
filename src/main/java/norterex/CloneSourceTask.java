/*
 * A task for a given clone source. It selects that source as a range, records it as a recent URL,
 * suggests a folder, clears revision state and opens the local directory page.
 */
package norterex;

class CloneSourceTask implements Runnable {

  
   final CloneWizard wizard;
   final CloneSource     source;

   CloneSourceTask(final CloneWizard wizard, final CloneSource source) {
     
      this.wizard = wizard;
      this.source = source;
   }

   @Override
   public void run() {
      // The source's ref is used as both ends of the range, with no start revision.
      this.wizard.setSelectedSource(SourceLocation.ofRange(this.source.getRef(), this.source.getRef(), this.source.getLayout(), null));
      this.wizard.repositoryModel.addLastClonedUrl(this.source.getRef().toString());
      this.wizard.applyLocation(RepositoryNames.nameOf(this.source), this.source);
      this.wizard.setPageEnabled(this.wizard.revisionPage, false);
      // This clears any revision mode, spec and result left by an earlier selection. The ref-based
      // tasks leave that state as it is.
      this.wizard.setRevisionState(false, null, null);
      this.wizard.showPage(this.wizard.localDirectoryPage);
   }
}
