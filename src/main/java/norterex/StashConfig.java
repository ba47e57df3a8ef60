/*
 * Builds the Stash remote list for a project by pairing each git remote with the StashSettings
 * entry at the same location. fromProject walks the project's remotes and calls findSettings,
 * which uses matchSettings to pick a settings entry and the remote's path, then turns that path
 * into an owner/name RepositoryId3. Remotes that match nothing are dropped, and a project with no
 * matching remote gets null rather than an empty config. createRemote separately opens
 * BitbucketServerSettings from one settings entry. Debug output appears only when trace is set and
 * debug logging is on.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StashConfig extends RemoteList
{
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.stash.config");

  @Nullable
  public static StashConfig fromProject(@NotNull RepositoryConfig2 config, @NotNull Set<StashSettings> settings, boolean trace)
  {
    if (trace && LOG.isDebugEnabled()) {
      LOG.debug("Creating configuration ... ");
    }
    final List<RemoteEntry2> remotes = new ArrayList<>();
    for (RemoteEntry3 lr : config.getRemotes()) {
      Pair<RepositoryId3, StashSettings> pair = findSettings(lr.getUrl(), settings, trace);
      if (pair == null) {
        continue;
      }
      remotes.add(new RemoteEntry2(lr, pair.getFirst(), pair.getSecond()));
    }
    // Returns null, not an empty list, when no remote matched, so callers must handle a missing
    // config.
    return (remotes.size() > 0) ? new StashConfig(remotes) : null;
  }

  @Nullable
  public static Pair<RepositoryId3, StashSettings> findSettings(@NotNull RemoteUrl url, @NotNull Set<StashSettings> settings, boolean trace)
  {
    if (trace && LOG.isDebugEnabled()) {
      LOG.debug(" for " + url);
    }
    Pair<FilePath, StashSettings> pair = matchSettings(url, settings, trace);
    if (pair == null) {
      if (trace && LOG.isDebugEnabled()) {
        LOG.debug(" ... null");
      }
      return null;
    }

    StashSettings lSettings = pair.getSecond();
    String relativePath = pair.getFirst().getPath();
    if (trace && LOG.isDebugEnabled()) {
      LOG.debug(" ... settings=" + lSettings);
      LOG.debug(" ... relativeString=" + relativePath);
    }
    // Strips a trailing .git, so for example proj/repo.git becomes proj/repo before it is split
    // into an id.
    if (relativePath.endsWith(".git")) {
      relativePath = relativePath.substring(0, relativePath.length() - ".git".length());
    }
    // A path with no parent segment makes toRepositoryId return null, and fromProject then skips
    // the remote.
    final RepositoryId3 openRepositoryId = toRepositoryId(FilePath.parse(relativePath));
    if (trace && LOG.isDebugEnabled()) {
      LOG.debug(" ... repositoryId=" + openRepositoryId);
    }
    if (openRepositoryId == null) {
      return null;
    }
    return new Pair<>(openRepositoryId, lSettings);
  }

  @Nullable
  public static Pair<FilePath, StashSettings> matchSettings(@NotNull RemoteUrl url, @NotNull Set<StashSettings> settings, boolean trace)
  {
    if (trace && LOG.isDebugEnabled()) {
      LOG.debug(" ... url = " + url);
    }
    final String urlHost = url.getHost();
    if (trace && LOG.isDebugEnabled()) {
      LOG.debug(" ... urlHost = " + urlHost);
    }
    if (urlHost == null) {
      if (trace && LOG.isDebugEnabled()) {
        LOG.debug(" ... urlHost = null");
      }
      return null;
    }

    // The first entry that matches is returned, so when several entries share a location the set's
    // iteration order decides which wins.
    for (StashSettings lSettings : settings) {
      RemoteUrl rootUrl = lSettings.getRootUrl();
      if (trace && LOG.isDebugEnabled()) {
        LOG.debug(" ... checking settings for " + rootUrl);
      }

      if (!isSameLocation(url, rootUrl)) {
        if (trace && LOG.isDebugEnabled()) {
          LOG.debug(" ... hosts not equal");
        }
        continue;
      }

      // SSH remotes use their full URL path without relativizing against the root URL, so the
      // first settings entry at the same location always matches.
      if ("ssh".equalsIgnoreCase(url.getScheme())) {
        // SSH
        FilePath path = url.toPathNode();
        if (trace && LOG.isDebugEnabled()) {
          LOG.debug(" ... SSH url, path=" + path);
        }
        return new Pair<FilePath, StashSettings>(path, lSettings);
      }
      else {
        FilePath relativePath = url.toPathNode().relativize(rootUrl.toPathNode());
        if (trace && LOG.isDebugEnabled()) {
          LOG.debug(" ... relativePath=" + relativePath);
        }
        if (relativePath == null) {
          continue;
        }
        if (trace && LOG.isDebugEnabled()) {
          LOG.debug(" ... settings " + lSettings + " found.");
        }
        return new Pair<FilePath, StashSettings>(relativePath, lSettings);
      }
    }
    if (trace && LOG.isDebugEnabled()) {
      LOG.debug(" ... no settings found.");
    }
    return null;
  }

  @NotNull
  public static BitbucketServerSettings createRemote(@NotNull StashSettings settings, @NotNull Validatable validatable) throws ProcessException
  {
    final RemoteUrl url = settings.getRootUrl();
    final PasswordStore certPassword = settings.getCertificatePassword();
    return BitbucketServerSettings.open(url, settings.getCertificateFile(), certPassword.getPassword(), null, transportFor(settings.isUseSshUrl()), validatable);
  }

  private StashConfig(@NotNull List<RemoteEntry2> entries)
  {
    super(entries);
  }

  @Nullable
  private static RepositoryId3 toRepositoryId(@NotNull FilePath path)
  {
    // The parent's name and the path's own name form the id; a path without a parent yields null.
    final FilePath parent = path.getParent();
    return (parent != null) ? new RepositoryId3(parent.getName(), path.getName()) : null;
  }
}
