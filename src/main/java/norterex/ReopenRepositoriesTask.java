/*
 * A Runnable that, when run, asks the owning application's prompter to reopen the repositories.
 */
package norterex;

/**
 * Reopens the startup repositories in a window of the main frame when run.
 */
class ReopenRepositoriesTask implements Runnable {

   final RepositoryApplication owner;
   final NorteRexLauncher store;

   ReopenRepositoriesTask( final NorteRexLauncher store, final RepositoryApplication owner )
   {
      this.store = store;
      this.owner = owner;
   }

   @Override
   public void run()
   {
      owner.getPrompter().reopenRepos();
   }
}
