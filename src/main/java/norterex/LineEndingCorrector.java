/*
 * Finds work-tree files whose line endings disagree with the attributes and repairs them by
 * deleting each one and checking it out again from HEAD. The factory methods build the attribute
 * set from the repository and the settings' directories, translating NorteRexException into
 * ProcessException. createOptional leaves the set null when there is no HEAD, and then
 * correctLineEndings does nothing. The settings reach the checkout through SettingsSupplier, which
 * reads the package-visible settings field.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LineEndingCorrector {
   private final AttributeSet attributes;
   private final RepositoryFileMapper fileResolver;
   private final LocalRepository2 repository;
   final EolConverter settings;
   private final GitExecutable context;

   /**
    * Uses AttributeSet.of whether or not HEAD exists, whereas createOptional calls
    * AttributeSet.load only when HEAD is present.
    */
   public static LineEndingCorrector create(@NotNull RepositoryFileMapper fileResolver, @NotNull LocalRepository2 repository, @NotNull EolConverter settings, @NotNull GitExecutable context) throws ProcessException {
      try {
         return new LineEndingCorrector(AttributeSet.of(repository.getRepository(), settings.getWorkTreeDir(), settings.getGitDir()), fileResolver, context, repository, settings);
      } catch (NorteRexException ex) {
         throw ExceptionMapper.translate(ex);
      }
   }

   @Nullable
   public static LineEndingCorrector createOptional(@NotNull RepositoryFileMapper fileResolver, @NotNull LocalRepository2 repository, @NotNull EolConverter settings, @NotNull GitExecutable context) throws ProcessException {
      try {
         // without a HEAD there is nothing to compare against, so no correction is done
         return repository.getHead() == null?new LineEndingCorrector((AttributeSet)null, fileResolver, context, repository, settings):new LineEndingCorrector(AttributeSet.load(repository.getRepository(), settings.getWorkTreeDir(), settings.getGitDir()), fileResolver, context, repository, settings);
      } catch (NorteRexException ex) {
         throw ExceptionMapper.translate(ex);
      }
   }

   private LineEndingCorrector(AttributeSet attributes, @NotNull RepositoryFileMapper fileResolver, @NotNull GitExecutable context, @NotNull LocalRepository2 repository, @NotNull EolConverter settings) {
      this.attributes = attributes;
      this.fileResolver = fileResolver;
      this.repository = repository;
      this.settings = settings;
      this.context = context;
   }

   public void correctLineEndings(OutputListener listener, Flags flags) throws ProcessException {
      // A null attribute set means there is nothing to check, so the method returns without
      // reporting.
      if(this.attributes != null) {
         Collection files;
         try {
            // An empty set also returns early, before the progress message is reported.
            if(this.attributes.isEmpty()) {
               return;
            }

            flags.report("Checking and correcting line endings...");
            files = this.attributes.getFilesToCorrect();
         } catch (NorteRexException ex) {
            throw ExceptionMapper.translate(ex);
         }

         if(!files.isEmpty()) {
            ArrayList paths = new ArrayList();
            Iterator iterator = files.iterator();

            // delete the affected files and check them out again with the right line endings
            while(iterator.hasNext()) {
               File file = (File)iterator.next();
               // The delete result is ignored; every listed file is still queued for checkout.
               file.delete();
               // Files are mapped through the same resolver that the checkout below uses.
               paths.add(this.fileResolver.fromFile(file));
            }

            (new CheckoutCommand(this.fileResolver, this.context, this.repository, new SettingsSupplier(this))).checkoutFromHead(paths, false, listener, flags);
         }
      }
   }
}
