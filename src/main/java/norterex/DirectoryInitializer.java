/*
 * Creates a new repository in a given directory, as a command run through the NorteRex command
 * interface. The constructor fixes the directory, the executor source and a callback. Execute
 * opens the repository service for that directory, creates the directory if it is missing, and
 * runs the repository initializer with the reporter's status. Then, whether or not those steps
 * succeeded, it closes the service and hands the directory to the callback. The command declares
 * no required kinds.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.Set;

public final class DirectoryInitializer implements NorteRexCommands<RepositoryOpener> {
   private final File directory;
   private final ExecutorProvider executorProvider;
   private final FileAction action;

   public DirectoryInitializer(File directory, ExecutorProvider executorProvider, FileAction action) {
      if (directory == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if (executorProvider == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else if (action == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      } else {
         this.directory = directory;
         this.executorProvider = executorProvider;
         this.action = action;
      }
   }

   @Override
   public Set getKinds() {
      // The command needs no kinds before it can run, so an empty, immutable set is returned.
      Set requirements = Collections.emptySet();
      if (requirements == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return requirements;
      }
   }

   @Override
   public ActionHandler execute(RepositoryOpener repositoryOpener, OperationReporter progressReporter, ExecutionContext executionContext, Flags flags, CancelToken cancelToken) throws ProcessException {
      if (repositoryOpener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if (progressReporter == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else if (executionContext == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      } else if (flags == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
      } else if (cancelToken == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
      } else {
         DebugTrace.trace("Init " + this.directory);
         // The service is opened before the directory is checked or created, so it is already open
         // on every path that reaches the finally block and its close call.
         LocalRepository repositoryService = repositoryOpener.open(new FileRoot(this.directory));

         try {
            // An existing directory is reused; otherwise mkdirs creates it together with any
            // missing parents, and if that fails a ProcessException ends the run before init.
            if (!this.directory.isDirectory() && !this.directory.mkdirs()) {
               throw new ProcessException("Could not create directory '" + this.directory.getAbsolutePath() + "'.");
            }

            (new RepositoryInitializer(this.executorProvider.getExecutor(), this.directory)).init(progressReporter.getStatus());
         } finally {
            repositoryService.close();
            // This runs after close even when creation or init threw, so the callback also gets
            // the directory on failure; if close itself throws, this call is skipped.
            this.action.apply(this.directory);
         }

         // No follow-up action handler is returned to the caller.
         return null;
      }
   }
}
