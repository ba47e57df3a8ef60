/*
 * Wraps java.nio.file calls on a File so that each answers a failure with a marker value instead
 * of an exception: null for the queries, false for the changes, and FileType.NONE for a missing
 * path. Failures are logged at debug level, except in setExecutable, which warns. The methods
 * share only the logger and keep no state between calls.
 */
package com.miratra.dvcs.core.util.jna;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.FileType;
import norterex.Logger2;
import norterex.LoggerFactory;

/**
 * The file system calls of the POSIX platforms that java.io lacks: the type of a path without
 * following links, link targets, links and the executable bits. A null answer means the native
 * call was not possible; callers then fall back to slower means.
 */
public final class NativeFiles {
  private static final Logger2 log = LoggerFactory.getLogger("norterex.jna");

  private NativeFiles() {
  }

  /** The type of the path itself, a link not followed; null when it cannot be read. */
  @Nullable
  public static FileType detectType(@NotNull File f) {
    try {
      // NOFOLLOW_LINKS makes a link report as a link even when its target is a directory or is
      // missing; without it a dangling link would raise NoSuchFileException and read as NONE.
      final BasicFileAttributes attributes = Files.readAttributes(f.toPath(), BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
      if (attributes.isSymbolicLink()) {
        return FileType.SYMLINK;
      }
      if (attributes.isDirectory()) {
        return FileType.DIR;
      }
      // Anything that is neither a link, a directory nor a regular file, such as a device or a
      // pipe, falls through to UNKNOWN.
      if (attributes.isRegularFile()) {
        return FileType.FILE;
      }
      return FileType.UNKNOWN;
    }
    catch (NoSuchFileException e) {
      return FileType.NONE;
    }
    catch (IOException | RuntimeException e) {
      log.debug("Native type detection failed for " + f + ": " + e);
      return null;
    }
  }

  /** Creates f as a symbolic link to the given target; true when the link was made. */
  public static boolean hasAttribute(@NotNull File f, @NotNull String target) {
    try {
      // The target is stored as given, so a relative target resolves against the link's own
      // directory; an existing f makes creation fail and gives false.
      Files.createSymbolicLink(f.toPath(), Paths.get(target));
      return true;
    }
    catch (IOException | RuntimeException e) {
      log.debug("Creating link " + f + " failed: " + e);
      return false;
    }
  }

  /** The target that the link holds, as written; null when f is no link or it cannot be read. */
  @Nullable
  public static String readSymlinkTarget(@NotNull File symlink) {
    try {
      // When the path is not a link, readSymbolicLink throws NotLinkException, an IOException,
      // which gives null here.
      return Files.readSymbolicLink(symlink.toPath()).toString();
    }
    catch (IOException | RuntimeException e) {
      log.debug("Native link read failed for " + symlink + ": " + e);
      return null;
    }
  }

  /** Whether the owner may execute the file; null when the permissions cannot be read. */
  @Nullable
  public static Boolean isExecutable(@NotNull File f) {
    try {
      // Only the owner bit counts, so a file executable by group or others alone gives false; a
      // file system without POSIX permissions throws UnsupportedOperationException, which gives
      // null.
      return Files.getPosixFilePermissions(f.toPath()).contains(PosixFilePermission.OWNER_EXECUTE);
    }
    catch (IOException | RuntimeException e) {
      log.debug("Reading permissions of " + f + " failed: " + e);
      return null;
    }
  }

  /**
   * Sets or clears the executable bits. Setting gives execute to each class that may read, as
   * chmod +x does under the usual umask; clearing takes it from all.
   */
  public static boolean setExecutable(@NotNull File f, boolean executable) {
    final Path path = f.toPath();
    try {
      // Works on a copy that can be changed, then writes the whole set back in one call, so read
      // and write bits stay as they were.
      final Set<PosixFilePermission> permissions = EnumSet.copyOf(Files.getPosixFilePermissions(path));
      // For example rw-r----- becomes rwxr-x---: owner and group can read, so they gain execute,
      // while others, who cannot read, stay without it.
      if (executable) {
        if (permissions.contains(PosixFilePermission.OWNER_READ)) {
          permissions.add(PosixFilePermission.OWNER_EXECUTE);
        }
        if (permissions.contains(PosixFilePermission.GROUP_READ)) {
          permissions.add(PosixFilePermission.GROUP_EXECUTE);
        }
        if (permissions.contains(PosixFilePermission.OTHERS_READ)) {
          permissions.add(PosixFilePermission.OTHERS_EXECUTE);
        }
      }
      else {
        permissions.remove(PosixFilePermission.OWNER_EXECUTE);
        permissions.remove(PosixFilePermission.GROUP_EXECUTE);
        permissions.remove(PosixFilePermission.OTHERS_EXECUTE);
      }
      Files.setPosixFilePermissions(path, permissions);
      return true;
    }
    catch (IOException | RuntimeException e) {
      log.warn("Setting the executable bit of " + f + " failed: " + e);
      return false;
    }
  }
}
