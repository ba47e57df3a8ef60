/*
 * Wraps a repository reference together with an integer index and exposes the wrapped repository
 * URL and label. Either value being null throws IllegalStateException instead of being passed on.
 * The index is stored as given and only read back through getIndex.
 */
package norterex;

class IndexedDelegate implements RepositorySelection {
   private final RepositoryReference delegate;
   private final int index;

   /**
    * Only the delegate is checked; any int is accepted as the index, including a negative one.
    */
   IndexedDelegate(final RepositoryReference delegate, final int index) {
      if (delegate == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.delegate = delegate;
         this.index = index;
      }
   }

   @Override
   public RemoteUrl getRepository() {
      RemoteUrl url = this.delegate.getRepository();
      if (url == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return url;
      }
   }

   @Override
   public String getLabel() {
      String label = this.delegate.getLabel();
      if (label == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return label;
      }
   }

   public RepositoryReference getDelegate() {
      return this.delegate;
   }

   public int getIndex() {
      return this.index;
   }
}
