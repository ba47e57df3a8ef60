package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A FilePathMapper that maps path notations starting with "~" to the
 * platform user's home directory.
 */
public final class TildeFilePathMapper implements FilePathMapper
{

   /**
    * Tilde expansion defaults to on for Unix, and the config can override it either way.
    */
   public static TildeFilePathMapper create()
   {
      TildeFilePathMapper filePathMapper = new TildeFilePathMapper();
      if (ConfigReader.getBoolean("filePathMapper.expandTildeToHome", Platform.isUnix())) {
         filePathMapper.addMapping("~", ConfigReader.userHome);
      }
      return filePathMapper;
   }

   public TildeFilePathMapper()
   {
      this.settings = PathUtil.getInstance();
   }

   /**
    * @see FilePathMapper#mapToFile(String)
    */
   @Override
   @NotNull
   public File mapToFile(@NotNull String filePath)
   {
      // The first matching prefix wins, so the order of the prefix list decides overlapping
      // mappings.
      for (String prefix : (List<String>) this.settings.getPrefixes()) {
         if (!filePath.startsWith(prefix)) {
            continue;
         }
         int len = prefix.length();
         // A prefix only matches a whole path segment: "~" maps "~/x" and "~" itself, but "~bob/x"
         // is left unchanged.
         if (filePath.length() > len) {
            char ch = filePath.charAt(len);
            // Both '/' and the platform separator count as boundaries, so "~/a" also maps on
            // Windows.
            if (ch != '/' && ch != File.separatorChar) {
               continue;
            }
         }
         String replacement = this.settings.getReplacement(prefix);
         // Keeps the separator after the prefix, e.g. prefix "~" with replacement "/home/u" turns
         // "~/a" into "/home/u/a".
         filePath = replacement + filePath.substring(len);
         break;
      }
      // A path that no prefix matches is used unchanged.
      return new File(filePath);
   }

   /**
    * @see FilePathMapper#mapToPath(File)
    */
   @Override
   @NotNull
   public String mapToPath(@NotNull File file)
   {
      // The boolean is true on Windows and Mac, where it is passed to shorten; the path is made
      // absolute first.
      return this.settings.shorten(file.getAbsolutePath(), Platform.isWindows() || Platform.isMac());
   }

   /**
    * Equivalent to addMapping(String, String) with the absolute path of the
    * File for the second parameter.
    *
    * @param prefix  a String; never null
    * @param path    the path prefix that prefix is mapped to; never null
    */
   public void addMapping(@NotNull String prefix, @NotNull File path)
   {
      addMapping(prefix, path.getAbsolutePath());
   }

   /**
    * For all paths starting with prefix, replace prefix with the given
    * replacement string.
    *
    * @param prefix       the path prefix to be substituted; never null
    * @param replacement  the replacement for prefix; never null
    * @see #mapToFile(String)
    */
   public void addMapping(@NotNull String prefix, @NotNull String replacement)
   {
      this.settings.addMapping(prefix, replacement);
   }

   private final @NotNull PathUtil settings;

}
