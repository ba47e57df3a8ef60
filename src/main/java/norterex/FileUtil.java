/*
 * Gathers static helpers around files. Stream helpers copy through one 8192-byte buffer and leave
 * their streams open, except those that open a stream themselves or say they close it. Path
 * helpers resolve, compare and relativize java.io.File values, logging through a Logger2 and
 * falling back instead of throwing where a lookup fails. Listing helpers return sorted, mutable
 * lists and treat an unreadable directory as empty, and the deleting helpers either report success
 * as a boolean or throw IOException when something is left behind.
 */
package norterex;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * File-system helpers: reading and writing streams and text, copying, listing, deleting and
 * resolving files.
 */
public final class FileUtil {
  /**
   * Shared by copy, wrapStream and digest, so every chunked read and buffered stream uses the same
   * size.
   */
  private static final int BUFFER_SIZE = 8192;

  private FileUtil() {
  }

  // ---- streams ----

  public static void copy(@NotNull InputStream in, @NotNull OutputStream out) throws IOException {
    final byte[] buffer = new byte[BUFFER_SIZE];
    int n;
    // Loops until read returns -1; a return of 0 just writes nothing and reads again. Neither
    // stream is closed here.
    while ((n = in.read(buffer)) >= 0) {
      out.write(buffer, 0, n);
    }
    // Flushing pushes out buffered bytes, since closing the stream is left to the caller.
    out.flush();
  }

  public static void copy(@NotNull URL url, @NotNull File target) throws IOException {
    // Try-with-resources closes both streams even when the copy fails; an existing target file is
    // overwritten, not appended to.
    try (InputStream in = url.openStream(); OutputStream out = new FileOutputStream(target)) {
      copy(in, out);
    }
  }

  @NotNull
  public static byte[] readAll(@NotNull InputStream in) throws IOException {
    // Holds the whole content in memory, so the stream's size is bounded only by the heap.
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    copy(in, out);
    return out.toByteArray();
  }

  @NotNull
  public static byte[] readBytes(@NotNull InputStream in) throws IOException {
    return readAll(in);
  }

  @NotNull
  public static byte[] readFully(@NotNull InputStream in) throws IOException {
    return readAll(in);
  }

  /**
   * Reads the whole stream as UTF-8 text; the stream is left open.
   */
  @NotNull
  public static String read(@NotNull InputStream in) throws IOException {
    return new String(readAll(in), StandardCharsets.UTF_8);
  }

  /**
   * Reads the whole stream as UTF-8 text and closes it.
   */
  @NotNull
  public static String readText(@NotNull InputStream in) throws IOException {
    try {
      return read(in);
    } finally {
      closeQuietly(in);
    }
  }

  public static void writeText(@NotNull File file, @NotNull String text) throws IOException {
    try (OutputStream out = new FileOutputStream(file)) {
      out.write(text.getBytes(StandardCharsets.UTF_8));
    }
  }

  /**
   * Reads both streams in step one byte at a time; the first differing byte, or one stream ending
   * before the other (-1 against a byte), gives false, and both ending together gives true.
   * Neither stream is closed.
   */
  public static boolean contentsEqual(@NotNull InputStream first, @NotNull InputStream second) throws IOException {
    final InputStream a = wrapStream(first);
    final InputStream b = wrapStream(second);
    while (true) {
      final int ca = a.read();
      final int cb = b.read();
      if (ca != cb) {
        return false;
      }
      if (ca < 0) {
        return true;
      }
    }
  }

  /**
   * Buffers the stream unless it already is buffered.
   */
  @NotNull
  public static InputStream wrapStream(@NotNull InputStream in) {
    // Buffering matters because contentsEqual reads single bytes, which would otherwise cost one
    // underlying read each.
    return in instanceof BufferedInputStream ? in : new BufferedInputStream(in, BUFFER_SIZE);
  }

  /**
   * The SHA-1 digest of the supplied content.
   */
  @NotNull
  public static byte[] digest(@NotNull InputStreamSupplier supplier) throws NoSuchAlgorithmException, IOException {
    // Opens the supplier's stream exactly once and closes it after the last chunk, even when
    // reading fails.
    final MessageDigest digest = MessageDigest.getInstance("SHA-1");
    try (InputStream in = supplier.openStream()) {
      final byte[] buffer = new byte[BUFFER_SIZE];
      int n;
      while ((n = in.read(buffer)) >= 0) {
        digest.update(buffer, 0, n);
      }
    }
    return digest.digest();
  }

  public static void close(@Nullable Closeable closeable) throws IOException {
    if (closeable != null) {
      closeable.close();
    }
  }

  /**
   * Used in finally blocks such as readText's, where an exception from close would hide the real
   * result.
   */
  public static void closeQuietly(@Nullable Closeable closeable) {
    try {
      close(closeable);
    } catch (IOException ignored) {
      // nothing to do when closing fails
    }
  }

  // ---- paths ----

  public static boolean isAbsolute(@NotNull File file) {
    return file.isAbsolute();
  }

  @NotNull
  public static File normalize(@NotNull File file) {
    // Purely textual: "a/./b/../c" becomes "a/c" with no look at the disk, so symbolic links are
    // not resolved.
    return file.toPath().normalize().toFile();
  }

  @NotNull
  public static String normalizePath(@NotNull String path) {
    return normalize(new File(path)).getPath();
  }

  /**
   * The canonical form of the file; the absolute one when it can't be resolved.
   */
  @NotNull
  public static File canonicalize(@NotNull File file, @NotNull Logger2 log) {
    // Canonicalizing touches the disk and follows links; on an IOException the absolute path, not
    // normalized, is returned instead.
    try {
      return file.getCanonicalFile();
    } catch (IOException e) {
      log.warn("Could not canonicalize '" + file + "'", e);
      return file.getAbsoluteFile();
    }
  }

  @NotNull
  public static File getCanonicalFile(@NotNull File file, @NotNull Logger2 log) {
    return canonicalize(file, log);
  }

  @NotNull
  public static String canonicalPath(@NotNull File file, @NotNull Logger2 log) {
    return canonicalize(file, log).getPath();
  }

  public static boolean isSameFile(@NotNull File first, @NotNull File second, @NotNull Logger2 log) {
    // Files.isSameFile returns true for equal paths without checking the disk, so this check keeps
    // two missing files from ever counting as the same.
    if (!first.exists() || !second.exists()) {
      return false;
    }
    try {
      return Files.isSameFile(first.toPath(), second.toPath());
    } catch (IOException e) {
      log.warn("Could not compare '" + first + "' and '" + second + "'", e);
      return false;
    }
  }

  /**
   * The path of file relative to root, the empty path for root itself; null when file lies
   * outside root.
   */
  @Nullable
  public static File relativize(@NotNull File root, @NotNull File file) {
    // Both sides are made absolute and normalized first, so relative inputs and "." or ".."
    // segments compare on equal terms.
    final java.nio.file.Path rootPath = root.getAbsoluteFile().toPath().normalize();
    final java.nio.file.Path filePath = file.getAbsoluteFile().toPath().normalize();
    // Path.startsWith compares whole name elements, so /repo2/x is not inside /repo; with root
    // /repo and file /repo/src/A.java the result is src/A.java.
    if (!filePath.startsWith(rootPath)) {
      return null;
    }
    return new File(rootPath.relativize(filePath).toString());
  }

  /**
   * The deepest directory that holds both files, or null when they share no root.
   */
  @Nullable
  public static File getCommonParent(@NotNull File first, @NotNull File second) {
    // Starts at first itself, so when second lies inside first, first is the answer; with /x/a/b
    // and /x/c the walk goes to /x/a and then stops at /x.
    File common = first.getAbsoluteFile();
    final java.nio.file.Path other = second.getAbsoluteFile().toPath();
    // getParentFile returns null above the top of the tree, which ends the loop with a null
    // result.
    while (common != null && !other.startsWith(common.toPath())) {
      common = common.getParentFile();
    }
    return common;
  }

  /**
   * The executable of that name in the directories of the PATH variable, or null.
   */
  @Nullable
  public static File findExecutable(@NotNull String name, boolean searchPath) {
    final File direct = new File(name);
    // An absolute name is used as given without searching, and it needs only to be executable, not
    // a regular file.
    if (direct.isAbsolute()) {
      return direct.canExecute() ? direct : null;
    }
    final String path = System.getenv("PATH");
    // A relative name is never looked up in the working directory, so with searchPath off it
    // always gives null.
    if (!searchPath || path == null) {
      return null;
    }
    // The directories are tried in PATH order and the first hit wins; the name is used exactly as
    // given, with no extension added.
    for (String dir : path.split(File.pathSeparator)) {
      if (dir.isEmpty()) {
        continue;
      }
      final File candidate = new File(dir, name);
      if (candidate.isFile() && candidate.canExecute()) {
        return candidate;
      }
    }
    return null;
  }

  /**
   * Parses "NAME=value" into name and value; $NAME, ${NAME} and %NAME% in the value are
   * replaced from the environment.
   */
  @NotNull
  public static Pair<String, String> parseVariable(@NotNull String spec, @NotNull Map<String, String> environment) {
    final int eq = spec.indexOf('=');
    // Only the name is trimmed; without an '=' the whole text is the name and the value is empty.
    final String name = (eq < 0 ? spec : spec.substring(0, eq)).trim();
    final String value = eq < 0 ? "" : spec.substring(eq + 1);
    final StringBuilder result = new StringBuilder();
    int i = 0;
    while (i < value.length()) {
      final char c = value.charAt(i);
      int end = -1;
      String var = null;
      // ${NAME} runs up to the next '}'; with none, the '$' and the rest are copied literally, so
      // "${A" stays "${A".
      if (c == '$' && i + 1 < value.length() && value.charAt(i + 1) == '{') {
        end = value.indexOf('}', i + 2);
        if (end > 0) {
          var = value.substring(i + 2, end);
        }
      } else if (c == '$') {
        end = i + 1;
        // $NAME takes letters, digits and '_'; with HOME=/u, "$HOME/bin" scans to end=5, steps
        // back to 4 and resumes at '/', giving "/u/bin".
        while (end < value.length() && (Character.isLetterOrDigit(value.charAt(end)) || value.charAt(end) == '_')) {
          end++;
        }
        if (end > i + 1) {
          var = value.substring(i + 1, end);
          end--;
        }
      } else if (c == '%') {
        end = value.indexOf('%', i + 1);
        // Requires a non-empty name between the two percent signs, so "50%" and "%%" are copied as
        // they stand.
        if (end > i + 1) {
          var = value.substring(i + 1, end);
        }
      }
      if (var != null) {
        final String replacement = environment.get(var);
        // A variable missing from the environment is replaced by nothing rather than left in
        // place.
        result.append(replacement != null ? replacement : "");
        i = end + 1;
      } else {
        result.append(c);
        i++;
      }
    }
    return new Pair<String, String>(name, result.toString());
  }

  /**
   * The command line and working directory of the process, for the log.
   */
  @NotNull
  public static String describe(@NotNull ProcessBuilder builder, @NotNull Logger2 log) {
    final StringBuilder description = new StringBuilder();
    for (String arg : builder.command()) {
      if (description.length() > 0) {
        description.append(' ');
      }
      // Arguments containing a space are wrapped in double quotes so the logged line shows where
      // each one ends.
      description.append(arg.indexOf(' ') >= 0 ? '"' + arg + '"' : arg);
    }
    if (builder.directory() != null) {
      // The working directory is canonicalized for the log; if that fails, its absolute form
      // appears and a warning is logged.
      description.append(" (in ").append(canonicalPath(builder.directory(), log)).append(')');
    }
    return description.toString();
  }

  // ---- listing ----

  /**
   * The direct children of the directory, sorted by name; empty when it can't be listed.
   */
  @NotNull
  public static List<File> listFiles(@NotNull File dir) {
    final File[] files = dir.listFiles();
    // listFiles returns null for a non-directory or an I/O error, which becomes an empty list the
    // caller may still add to.
    if (files == null) {
      return new ArrayList<File>();
    }
    // Arrays.sort orders Files by their path names in the platform's way, case-insensitively on
    // Windows, so the order is the same on every call.
    Arrays.sort(files);
    return new ArrayList<File>(Arrays.asList(files));
  }

  /**
   * The files below the directory: the direct children, or with recursive all regular files of
   * the whole tree.
   */
  @NotNull
  public static List<File> listFiles(@NotNull File dir, boolean recursive) {
    if (!recursive) {
      return listFiles(dir);
    }
    final List<File> result = new ArrayList<File>();
    for (File file : listFiles(dir)) {
      if (file.isDirectory()) {
        // Depth-first in sorted order; directories themselves never appear in the recursive
        // result, only the files inside them.
        result.addAll(listFiles(file, true));
      } else {
        result.add(file);
      }
    }
    return result;
  }

  @NotNull
  public static List<File> listChildren(@NotNull File dir) {
    return listFiles(dir);
  }

  /**
   * The names of the directory's entries.
   */
  @NotNull
  public static Collection<String> listEntries(@NotNull File dir) {
    final String[] names = dir.list();
    // Unsorted, unlike listFiles; the list wraps the array and has a fixed size, and the empty
    // case is immutable.
    return names == null ? Collections.<String>emptyList() : Arrays.asList(names);
  }

  /**
   * The children, with names in Unicode composed form (NFC).
   */
  @NotNull
  public static List<File> listFilesComposed(@NotNull File dir) {
    return listNormalized(dir, Normalizer.Form.NFC);
  }

  /**
   * The children, with names in Unicode decomposed form (NFD).
   */
  @NotNull
  public static List<File> listFilesDecomposed(@NotNull File dir) {
    return listNormalized(dir, Normalizer.Form.NFD);
  }

  private static List<File> listNormalized(File dir, Normalizer.Form form) {
    final List<File> result = new ArrayList<File>();
    for (File file : listFiles(dir)) {
      // The File is rebuilt from the normalized name and is not checked for existence, so on a
      // disk that stores the other form it may name nothing.
      result.add(new File(dir, Normalizer.normalize(file.getName(), form)));
    }
    return result;
  }

  // ---- creating and deleting ----

  @NotNull
  public static File createTempDirectory(@NotNull String prefix, @NotNull String suffix) throws IOException {
    // The suffix joins the prefix, so the random part that Files.createTempDirectory adds comes
    // after it, in the default temporary directory.
    return Files.createTempDirectory(prefix + '-' + suffix).toFile();
  }

  /**
   * Deletes the file, or the directory with all it holds; fails when something is left.
   */
  public static boolean delete(@NotNull File file) throws IOException {
    // Either throws or returns true, so the return value carries no information.
    if (!deleteRecursively(file)) {
      throw new IOException("Could not delete '" + file + "'");
    }
    return true;
  }

  /**
   * Deletes one file; fails when it is still there.
   */
  public static boolean deleteFile(@NotNull File file) throws IOException {
    // A file that was already gone counts as deleted, because only a failed delete with the file
    // still present throws.
    if (!file.delete() && file.exists()) {
      throw new IOException("Could not delete '" + file + "'");
    }
    return true;
  }

  /**
   * Deletes the file or directory tree, without following symbolic links; true when it is gone.
   */
  public static boolean deleteRecursively(@NotNull File file) {
    // A symbolic link to a directory is removed as a link, so the directory it points to keeps its
    // contents.
    if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
      for (File child : listFiles(file)) {
        // A child's failure is not reported directly; it leaves the directory non-empty, so the
        // final delete fails and false comes back.
        deleteRecursively(child);
      }
    }
    // A file that never existed also yields true.
    return file.delete() || !file.exists();
  }

  public static void recreateDirectory(@NotNull File dir) throws IOException {
    deleteRecursively(dir);
    // mkdirs also creates missing parents; a directory that exists after the call counts as
    // success.
    if (!dir.mkdirs() && !dir.isDirectory()) {
      throw new IOException("Could not create directory '" + dir + "'");
    }
  }

  /**
   * Renames the file, trying again up to attempts times while another process holds it.
   */
  public static boolean rename(@NotNull File from, @NotNull File to, int attempts) {
    // With attempts of zero or less, no rename is tried and false comes back at once.
    for (int i = 0; i < attempts; i++) {
      if (from.renameTo(to)) {
        return true;
      }
      try {
        // The pause also follows the last failed try, so three attempts can take about 300 ms
        // before giving false.
        Thread.sleep(100);
      } catch (InterruptedException e) {
        // Restores the interrupt flag for callers further up and gives up at once rather than
        // trying again.
        Thread.currentThread().interrupt();
        return false;
      }
    }
    return false;
  }

  public static void deleteOnExit(@NotNull File file) {
    file.deleteOnExit();
  }

  public static void deleteOnExit(@NotNull File file, @NotNull Logger2 log) {
    log.debug("Deleting on exit: " + file);
    file.deleteOnExit();
  }

  /**
   * Marks a temporary copy, deleted when the program exits.
   */
  public static void markTemporary(@NotNull File file, @NotNull Logger2 log) {
    deleteOnExit(file, log);
  }

  /**
   * Hides the file on Windows; elsewhere the leading dot of its name does that.
   */
  public static void hide(@NotNull File file) {
    if (!Platform.isWindows()) {
      return;
    }
    try {
      // Uses the DOS attribute view; if that view or the file is unavailable, the exception is
      // swallowed.
      Files.setAttribute(file.toPath(), "dos:hidden", Boolean.TRUE);
    } catch (IOException | UnsupportedOperationException e) {
      // the file just stays visible
    }
  }
}
