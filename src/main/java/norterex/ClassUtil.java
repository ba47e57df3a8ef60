/*
 * Tells where a class was loaded from and looks up its resources, both through the class's own
 * loading data.
 */
package norterex;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a class is loaded from, for the class path of the helper processes.
 */
public final class ClassUtil {
  private ClassUtil() {
  }

  /**
   * The jar file or class folder that holds the class.
   */
  @NotNull
  public static File getLocation(@NotNull Class cls) {
    try {
      // The code source URL is turned into a URI, so escaped characters such as %20 become a plain
      // file path. A URL that is not a valid URI becomes an IllegalStateException that names the
      // class.
      return new File(cls.getProtectionDomain().getCodeSource().getLocation().toURI());
    }
    catch (URISyntaxException e) {
      throw new IllegalStateException("Cannot locate " + cls.getName(), e);
    }
  }

  @Nullable
  public static URL getResource(@NotNull Class cls, @NotNull String name) {
    return cls.getResource(name);
  }
}
