/*
 * Supplies the branch context given at construction; a null context is rejected with
 * IllegalStateException on each call to getMapper rather than at construction.
 */
package norterex;

class RepositorySupplier implements FileMapperProvider {

   final BranchContext repo;
   final CommitLogPanel owner;

   RepositorySupplier(CommitLogPanel owner, BranchContext repo) {
      this.owner = owner;
      this.repo = repo;
   }

   @Override
   public BranchContext getMapper() {
      BranchContext _repo = repo;
      if (_repo == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }

      return _repo;
   }
}
