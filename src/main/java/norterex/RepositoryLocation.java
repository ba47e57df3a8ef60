/*
 * A value holding a required base view target and an optional name and path, all fixed at
 * construction.
 */
package norterex;

public class RepositoryLocation {
   private final ViewTarget base;
   private final String name;
   private final String path;

   public RepositoryLocation(ViewTarget base, String name, String path) {
      // Only the base is checked; name and path may be null and are returned exactly as given.
      if (base == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         this.base = base;
         this.name = name;
         this.path = path;
      }
   }

   public ViewTarget getBase() {
      ViewTarget base = this.base;
      if (base == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return base;
      }
   }

   public String getName() {
      return this.name;
   }

   public String getPath() {
      return this.path;
   }
}
