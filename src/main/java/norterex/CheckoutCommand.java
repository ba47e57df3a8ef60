/*
 * Runs git checkout in three ways: switching to a start point (optionally creating a branch),
 * restoring paths from HEAD or the index, and taking one side of conflicted paths. Branch checkout
 * runs one git process and then a line-ending correction pass. The path variants map FilePaths
 * through the inherited mapper and pass them to runInBatches.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CheckoutCommand extends GitPathOperation {
   @NotNull
   private final LocalRepository2 repository;
   @NotNull
   private final EolConverterProvider provider;

   public CheckoutCommand(@NotNull RepositoryFileMapper mapper, @NotNull GitExecutable executable, @NotNull LocalRepository2 repository, @NotNull EolConverterProvider provider) {
      super(mapper, executable);
      this.repository = repository;
      this.provider = provider;
   }

   /**
    * Arguments follow git's order: options first, then the full ref name from RefName.fullNameOf.
    * The LineEndingCorrector is created before git runs and is applied only after runWithHandler
    * returns. If the checkout throws, no correction happens.
    */
   public void checkout(TextPair startPoint, String branch, boolean force, boolean quiet, @NotNull OutputListener out, Flags flags) throws ProcessException {
      List<String> args = new ArrayList<String>();
      // The quiet argument is only the fallback passed to ConfigReader for core.checkout.quiet;
      // the config value decides.
      if(ConfigReader.getBoolean("core.checkout.quiet", quiet)) {
         args.add("--quiet");
      }

      if(branch != null) {
         args.add("-b");
         args.add(branch);
      }

      if(force) {
         args.add("-f");
      }

      String ref = RefName.fullNameOf(startPoint);
      args.add(ref);
      LineEndingCorrector corrector = LineEndingCorrector.createOptional(this.getRepository(), this.repository, this.provider.getRepository(), this.getContext());
      this.runWithHandler("checkout", args, out, new ProgressTracker(flags, "Checking out files: "));
      corrector.correctLineEndings(out, flags);
   }

   public void checkoutFromHead(List paths, boolean workTree, @NotNull OutputListener out, Flags flags) {
      List<String> args = new ArrayList<String>();
      // With HEAD, git restores the paths from the last commit into both the index and the work
      // tree. Without it, the work tree is restored from the index.
      if(workTree) {
         args.add("HEAD");
      }

      this.runInBatches("checkout", this.toRepositoryFiles(paths), args, out, flags);
   }

   public void checkoutConflictSide(List paths, @NotNull ConflictSide side, @NotNull OutputListener out, Flags flags) {
      List<String> args = new ArrayList<String>();
      if(side == ConflictSide.ours) {
         args.add("--ours");
      } else {
         // Only a value that is neither constant, such as null, gets here, and it is reported by
         // its string form.
         if(side != ConflictSide.theirs) {
            throw new ConfigurationException(String.valueOf(side));
         }

         args.add("--theirs");
      }

      this.runInBatches("checkout", this.toRepositoryFiles(paths), args, out, flags);
   }
}
