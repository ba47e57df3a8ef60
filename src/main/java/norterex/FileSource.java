package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * InputStreamSupplier that supplies the contents of a given file.
 */
public final class FileSource implements InputStreamSupplier
{

   /**
    * Creates an InputStreamSupplier for the given File.
    * If the file is null, null is returned.
    *
    * @param file the file or null
    * @return the InputStreamSupplier or null if no file is given
    */
   @Nullable
   public static InputStreamSupplier fromFile(@Nullable File file)
   {
      return file != null ? new FileSource(file) : null;
   }

   /**
    * Constructs a new instance.
    * @param file  the non-null file whose contents are returned by openStream()
    * @see InputStreamSupplier
    */
   public FileSource(@NotNull File file)
   {
      this.file = file;
   }

   /**
    * @return a FileInputStream to the initially supplied file; never null
    * @see InputStreamSupplier#openStream()
    */
   @Override
   @NotNull
   public InputStream openStream() throws FileNotFoundException {
      // Opens a new stream on every call; the caller must close it. A missing file fails here, not
      // at construction.
      return new FileInputStream(file);
   }

   @Override
   public String toString() {
      return file.getAbsolutePath();
   }
   
   private final @NotNull File file;

}
