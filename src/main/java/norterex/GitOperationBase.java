/*
 * Base for operations on a LocalRepository2. Subclasses reach the repository only through
 * getRepository, which calls checkValid on every access and lets its ProcessException propagate.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class GitOperationBase {
   public static final Logger2 LOG = LoggerFactory.getLogger("norterex.operation.jgit");
   private final LocalRepository2 repository;

   public GitOperationBase(@NotNull LocalRepository2 repository) {
      this.repository = repository;
   }

   protected final LocalRepository2 getRepository() throws ProcessException {
      this.repository.checkValid();
      return this.repository;
   }
}
