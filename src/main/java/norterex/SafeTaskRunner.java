/*
 * Checks the Git executable before an executor runs, guarded by a shared task lock. A failed check
 * shows an error when a dialog parent exists, schedules ExecutableErrorTask on the SWT thread, and
 * cancels the run.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

final class SafeTaskRunner implements ExecutorListener {

   final TaskLock lock;
   final CategoryHandler errorHandler;
   final ActionContext dialogParent;

   public SafeTaskRunner( final TaskLock lock, final CategoryHandler handler, final ActionContext context )
   {
      this.lock = lock;
      this.errorHandler = handler;
      this.dialogParent = context;
   }

   @Override
   public void onBeforeRun( final GitExecutor value ) throws ProcessCancelledException
   {
      synchronized ( lock )
      {
         // A busy lock skips the check and lets the run go ahead. The idle test and setBusy share
         // one synchronized block, so only one caller can claim the lock.
         if ( !lock.isIdle() )
         {
            return;
         }
         lock.setBusy();
      }
      try
      {
         GitExecutableVerifier.verifyExecutable( value, dialogParent );
      }
      catch ( ProcessException processException )
      {
         if ( dialogParent != null )
         {
            ErrorDialogs.showError( processException, true, dialogParent );
         }
         SwtThreads.runAsync( new ExecutableErrorTask( this ) );
         throw new ProcessCancelledException();
      }
   }
}
