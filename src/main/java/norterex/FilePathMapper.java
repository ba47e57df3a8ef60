package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Maps between file paths and Files.
 */
public interface FilePathMapper
{

   /**
    * Maps a file path to a File.
    * @param filePath  a file path; never null
    * @return a File; never null
    */
   @NotNull
   File mapToFile(@NotNull String filePath);


   /**
    * Maps a File to a file path.
    * @param file  the File to map; never null
    * @return the file path; never null
    */
   @NotNull
   String mapToPath(@NotNull File file);
}
