/*
 * Builds a one-line diagnostic by calling three non-public WindowCache methods: first the static
 * getInstance, then the two counters on that instance.
 */
package norterex;

import java.lang.reflect.Method;

import org.eclipse.jgit.internal.storage.file.WindowCache;
import org.jetbrains.annotations.NotNull;

/**
 * What JGit's window cache holds open of the pack files: the number of packs and the bytes mapped
 * from them. The cache keeps these counts to its package, which takes no class of ours (JGit's jar
 * is signed), so they are read by reflection.
 */
final class OpenPacks {
  private OpenPacks() {
  }

  @NotNull
  static String describe() {
    try {
      final Object cache = open(WindowCache.class.getDeclaredMethod("getInstance")).invoke(null);
      return open(WindowCache.class.getDeclaredMethod("getOpenFiles")).invoke(cache) + " pack files open, "
             + open(WindowCache.class.getDeclaredMethod("getOpenBytes")).invoke(cache) + " bytes mapped";
    }
    catch (ReflectiveOperationException e) {
      // Only checked reflective failures become this text; an exception thrown by setAccessible
      // itself propagates to the caller.
      return "unknown: " + e;
    }
  }

  @NotNull
  private static Method open(@NotNull Method method) {
    method.setAccessible(true);
    return method;
  }
}
