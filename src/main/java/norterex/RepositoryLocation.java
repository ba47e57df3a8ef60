package norterex;

/**
 * Value holder: a required base plus a name and path that may be null.
 */
public class RepositoryLocation {
   private final RepositoryLocation_base base;
   private final String name;
   private final String path;

   public RepositoryLocation(RepositoryLocation_base base, String name, String path) {
      if (base == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         this.base = base;
         this.name = name;
         this.path = path;
      }
   }

   public RepositoryLocation_base getBase() {
      RepositoryLocation_base base = this.base;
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
