/*
 * Runs git ls-remote --heads --tags with empty input and collects stdout and stderr in memory. On
 * a nonzero exit it fails with the stderr text. Otherwise it parses each line into a ref and
 * passes the list, with the URL, to the callback.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Clone source step for a remote Git repository: lists the remote's branches and tags with
 * git ls-remote, which also checks that the URL answers, and hands them to the clone dialog.
 */
final class GitCloneTask extends ConnectionCheck {
  private final CloneDialogCallback callback;
  private final RepositoryConfig config;

  GitCloneTask(@NotNull RemoteUrl url, @NotNull CloneDialogCallback callback, @NotNull RepositoryConfig config, @NotNull ParentWindow parent) {
    super(url, parent);
    this.callback = callback;
    this.config = config;
  }

  @Override
  protected void run(RemoteUrl url, Flags flags, CancelToken cancelToken) throws ProcessException {
    flags.report("Reading the branches of " + url);
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final ByteArrayOutputStream err = new ByteArrayOutputStream();
    // Standard input is an empty stream, so git reaches end of input at once.
    final int exitCode = config.getExecutor().execute("ls-remote", config.getDirectory(), out, err, new ByteArrayInputStream(new byte[0]), url.toEncodedString(false),
                                                      cancelToken, CommandStartListener.NO_OP, "--heads", "--tags", url.toEncodedString(false));
    if (exitCode != 0) {
      // stderr is decoded as UTF-8 and carried in the exception.
      throw new ProcessException("Couldn't read the branches of " + url, new String(err.toByteArray(), StandardCharsets.UTF_8));
    }
    // Each line is "<id>\t<ref>"; the peeled "^{}" entries of annotated tags are left out.
    final List<RefName> refs = new ArrayList<RefName>();
    for (String line : new String(out.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
      final int tab = line.indexOf('\t');
      // For example "abc123\trefs/heads/main" gives refs/heads/main, while a line ending in ^{}
      // and the empty piece after the last newline are skipped.
      if (tab >= 0 && !line.endsWith("^{}")) {
        refs.add(RefName.of(line.substring(tab + 1).trim()));
      }
    }
    // Reached only after a zero exit, so the callback never sees a partial list.
    callback.startClone(url, refs);
  }
}
