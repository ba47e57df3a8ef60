package org.eclipse.jgit.internal.storage.file;

import org.jetbrains.annotations.NotNull;

/**
 * What JGit's window cache holds open of the pack files: the number of packs and the bytes mapped
 * from them. It lives in the cache's package, which keeps these counts to itself.
 */
public final class OpenPacks {
  private OpenPacks() {
  }

  @NotNull
  public static String describe() {
    final WindowCache cache = WindowCache.getInstance();
    return cache.getOpenFiles() + " pack files open, " + cache.getOpenBytes() + " bytes mapped";
  }
}
