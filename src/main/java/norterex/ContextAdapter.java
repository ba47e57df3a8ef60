/*
 * Adapts the owner panel and its host services to RepositoryState4. Each getter reads its value
 * again on every call, with no caching, and turns a null result into an IllegalStateException, so
 * callers never receive null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ContextAdapter implements RepositoryState4 {
   final ContextServices host;
   final OwnerPanel owner;

   ContextAdapter(OwnerPanel owner, ContextServices host) {
      this.owner = owner;
      this.host = host;
   }

   @NotNull
   @Override
   public Config2 getRepositoryInfo() {
      Config2 config = host.getConfig();
      if (config == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return config;
      }
   }

   @NotNull
   @Override
   public ActionContext getNotifier() {
      ActionContext context = owner.getActionContext();
      if (context == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return context;
      }
   }

   @NotNull
   @Override
   public RepositoryConfig getRepositoryStore() {
      // The lookup calls getNotifier(), so a null action context fails with IllegalStateException
      // before find runs; find itself receives false and that context.
      RepositoryConfig store = host.getCommitStore().find(false, getNotifier());
      if (store == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return store;
      }
   }

   @NotNull
   @Override
   public RepoAccessor getMetadata() {
      // Reads the owner's repoAccessor field directly, so calls made before the owner sets it fail
      // here.
      RepoAccessor accessor = owner.repoAccessor;
      if (accessor == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return accessor;
      }
   }
}
