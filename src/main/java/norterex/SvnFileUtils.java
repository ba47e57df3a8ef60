/*
 * Static file and stream helpers over SVNKit and JGit utilities. Checked SVNException and
 * IOException failures are wrapped with NorteRexException.wrap and rethrown without throws clauses
 * through SneakyThrows. The helpers keep no state; writeBytes is the only one that calls another,
 * closing its stream through closeQuietly.
 */
package norterex;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import lombok.SneakyThrows;
import org.eclipse.jgit.util.IO;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.internal.wc.SVNFileListUtil;
import org.tmatesoft.svn.core.internal.wc.SVNFileUtil;

public class SvnFileUtils {
    public static void deleteAll(final File file) {
        SVNFileUtil.deleteAll(file, true);
    }

    @NotNull
    public static File[] listFilesSorted(final File baseDir) {
        final File[] result = SVNFileListUtil.listFiles(baseDir);
        // A null listing becomes an empty array, so callers can loop without a null check;
        // otherwise files are sorted by File's path ordering.
        if (result == null) {
            return new File[0];
        }
        Arrays.sort(result);
        return result;
    }

    @SneakyThrows
    public static void copyFile(@NotNull final File src, @NotNull final File dest) {
        final File actualDest;
        // Copying to an existing directory places the file inside it under the source's name.
        if (dest.isDirectory()) {
            actualDest = new File(dest, src.getName());
        } else {
            actualDest = dest;
        }
        try {
            SVNFileUtil.copy(src, actualDest, false, true);
        } catch (SVNException e) {
            throw NorteRexException.wrap(e);
        }
    }

    @SneakyThrows
    public static void copyStream(InputStream in, OutputStream out) {
        byte[] buf = new byte[64 * 1024];

        try {
            // Copies in 64 KiB chunks until read reports end of stream; neither stream is closed
            // here.
            for (int len = in.read(buf); len > 0; len = in.read(buf)) {
                out.write(buf, 0, len);
            }
        } catch (IOException ex) {
            throw NorteRexException.wrap(ex);
        } finally {
            // The output is flushed even when copying fails, and a flush failure is ignored so it
            // cannot replace the original error.
            try {
                out.flush();
            } catch (IOException ignore) {
            }
        }
    }

    public static File ensureDirectory(final File home) {
        if (home.exists()) {
            return home;
        }
        // A failed mkdirs is only logged, so the returned directory may still not exist.
        if (!home.mkdirs()) {
            SvnLog.get().warn("Failed to create directory " + home);
        }
        return home;
    }

    public static void closeQuietly(final Closeable closeable) {
        // Accepts null and swallows close failures, so it can run in finally blocks.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignore) {
        }
    }

    @NotNull
    @SneakyThrows
    public static File createTempFile() throws NorteRexException {
        try {
            return SVNFileUtil.createTempFile("svngitkit-tmp-file", "tmp");
        } catch (SVNException e) {
            throw NorteRexException.wrap(e);
        }
    }

    @SneakyThrows
    public static byte[] readBytes(File file) {
        try {
            return IO.readFully(file);
        } catch (IOException e) {
            throw NorteRexException.wrap(e);
        }
    }

    @SneakyThrows
    public static void deleteFile(@NotNull File file) {
        try {
            SVNFileUtil.deleteFile(file);
        } catch (SVNException e) {
            throw NorteRexException.wrap(e);
        }
    }

    @SneakyThrows
    public static void writeBytes(File file, byte[] bytes) {
        FileOutputStream stream = null;
        try {
            // Existing content is replaced, and the stream is closed whether or not the write
            // succeeds.
            stream = new FileOutputStream(file);
            stream.write(bytes);
        } catch (IOException e) {
            throw NorteRexException.wrap(e);
        } finally {
            closeQuietly(stream);
        }
    }

    public static boolean moveToAvailableName(File curFile,
                                              File targetFile,
                                              int maxNameAttempts) {
        if (!targetFile.exists()) {
            return curFile.renameTo(targetFile);
        } else {
            // The attempt number is appended straight to the path: with /tmp/log taken, /tmp/log0
            // then /tmp/log1 are tried up to maxNameAttempts - 1; false comes back if all are
            // taken or the count is not positive, otherwise renameTo's result.
            for (int i = 0; i < maxNameAttempts; ++i) {
                File candidate = new File(targetFile.getAbsolutePath() + i);
                if (!candidate.exists()) {
                    return curFile.renameTo(candidate);
                }
            }
        }

        return false;
    }
}
