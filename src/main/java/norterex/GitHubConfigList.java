/*
 * Maps Git remote URLs to GitHub settings and owner/repo ids. create passes each remote of a
 * repository config through findMatch. findMatch uses findBestMatch to pick a settings entry and a
 * URL path, strips a .git or .wiki suffix, and turns the path into an id. For the github.com
 * location, only settings without a root URL qualify. For other hosts, the settings root URL must
 * share the location and give a non-null relative path. createService builds the server object for
 * one settings entry.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds one RemoteEntry2 per configured Git remote whose URL matched a GitHub settings entry and
 * resolved to an owner/repo id.
 */
public class GitHubConfigList extends RemoteList {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.github.config");

  private GitHubConfigList(@NotNull List remotes) {
    super(remotes);
  }

  /**
   * Returns null rather than an empty list when no remote matches, so callers test for null.
   */
  @Nullable
  public static GitHubConfigList create(@NotNull RepositoryConfig2 config, @NotNull Set settings, boolean detailed) {
    if(isDebug(detailed)) {
      LOG.debug("Creating configuration ... ");
    }

    List remotes = new ArrayList();
    Iterator iterator = config.getRemotes().iterator();

    while(iterator.hasNext()) {
      RemoteEntry3 remote = (RemoteEntry3)iterator.next();
      // Remotes with no matching settings, or whose path does not form an id, are left out.
      Pair pair = findMatch(remote.getUrl(), settings, detailed);
      if(pair == null) {
        continue;
      }

      remotes.add(new RemoteEntry2(remote, (RemoteIdentity)pair.getFirst(), pair.getSecond()));
    }

    return remotes.size() > 0? new GitHubConfigList(remotes):null;
  }

  /**
   * Returns the repository id paired with its settings. For example, a path acme/tool.git becomes
   * owner acme and repo tool, provided acme sits directly under FilePath.HOST_ROOT.
   */
  @Nullable
  public static Pair findMatch(@NotNull RemoteUrl url, @NotNull Set settings, boolean detailed) {
    if(isDebug(detailed)) {
      LOG.debug(" for " + url);
    }

    Pair match = findBestMatch(url, settings, detailed);
    if(match == null) {
      if(isDebug(detailed)) {
        LOG.debug(" ... null");
      }

      return null;
    } else {
      GitHubSettings accountSettings = (GitHubSettings)match.getSecond();
      String relativeString = ((FilePath)match.getFirst()).getPath();
      if(isDebug(detailed)) {
        LOG.debug(" ... settings=" + accountSettings);
        LOG.debug(" ... relativeString=" + relativeString);
      }

      // Only one suffix is stripped, and .git is checked first, so name.wiki.git loses only .git.
      if(relativeString.endsWith(".git")) {
        relativeString = relativeString.substring(0, relativeString.length() - ".git".length());
      } else if(relativeString.endsWith(".wiki")) {
        relativeString = relativeString.substring(0, relativeString.length() - ".wiki".length());
      }

      GitHubRepositoryId repositoryId = toRepositoryId(FilePath.of(relativeString));
      if(isDebug(detailed)) {
        LOG.debug(" ... repositoryId=" + repositoryId);
      }

      return repositoryId == null?null:new Pair(repositoryId, accountSettings);
    }
  }

  /**
   * Returns a path paired with the chosen settings. For github.com this is the URL's whole path;
   * for other hosts it is the path relativized against the settings root.
   */
  @Nullable
  public static Pair findBestMatch(@NotNull RemoteUrl url, @NotNull Set settings, boolean detailed) {
    if(isDebug(detailed)) {
      LOG.debug(" ... url = " + url);
    }

    String urlHost = url.getHost();
    if(isDebug(detailed)) {
      LOG.debug(" ... urlHost = " + urlHost);
    }

    // A URL without a host never matches any settings.
    if(urlHost == null) {
      if(isDebug(detailed)) {
        LOG.debug(" ... urlHost = null");
      }

      return null;
    } else if(isSameLocation(url, RemoteUrl.parse("http://github.com"))) {
      // prefer settings whose account equals the URL user, then the owner path segment, then any other
      String validAccount = url.getUser();
      ArrayList matches = new ArrayList();
      ArrayList perfectMatches = new ArrayList();
      ArrayList otherMatches = new ArrayList();
      Iterator iterator = settings.iterator();

      while(iterator.hasNext()) {
        GitHubSettings candidate = (GitHubSettings)iterator.next();
        if(isDebug(detailed)) {
          LOG.debug(" ... checking settings for " + candidate.getRootUrl());
        }

        // Settings that have a root URL are ignored in this branch.
        if(candidate.getRootUrl() == null) {
          if(isDebug(detailed)) {
            LOG.debug(" ... settings " + candidate + " found.");
          }

          FilePath path = url.toPathNode();
          FilePath parent = path.getParent();
          Pair pair = new Pair(path, candidate);
          // A one-segment path has no parent to compare with the account, so it goes to the lowest
          // tier.
          if(parent != null) {
            String account = candidate.getAccount();
            if(ObjectUtil.equal(validAccount, account)) {
              perfectMatches.add(pair);
            } else if(ObjectUtil.equal(parent.getName(), account)) {
              matches.add(pair);
            } else {
              otherMatches.add(pair);
            }
          } else {
            otherMatches.add(pair);
          }
        }
      }

      // Within a tier, the first entry in the set's iteration order wins.
      if(perfectMatches.size() > 0) {
        return (Pair)perfectMatches.get(0);
      } else if(matches.size() > 0) {
        return (Pair)matches.get(0);
      } else if(otherMatches.size() > 0) {
        return (Pair)otherMatches.get(0);
      } else {
        return null;
      }
    } else {
      Iterator settingsIterator = settings.iterator();

      while(settingsIterator.hasNext()) {
        GitHubSettings candidate = (GitHubSettings)settingsIterator.next();
        RemoteUrl settingsUrl = candidate.getRootUrl();
        if(isDebug(detailed)) {
          LOG.debug(" ... checking settings for " + settingsUrl);
        }

        if(settingsUrl == null) {
          if(isDebug(detailed)) {
            LOG.debug(" ... is null");
          }
          continue;
        }

        if(!isSameLocation(url, settingsUrl)) {
          if(isDebug(detailed)) {
            LOG.debug(" ... hosts not equal");
          }
          continue;
        }

        // A null relative path skips this settings entry.
        FilePath relativePath = url.toPathNode().relativize(settingsUrl.toPathNode());
        if(isDebug(detailed)) {
          LOG.debug(" ... relativePath=" + relativePath);
        }

        if(relativePath == null) {
          continue;
        }

        if(isDebug(detailed)) {
          LOG.debug(" ... settings " + candidate + " found.");
        }

        // The first qualifying settings entry is returned; this branch does no ranking.
        return new Pair(relativePath, candidate);
      }

      if(isDebug(detailed)) {
        LOG.debug(" ... no settings found.");
      }

      return null;
    }
  }

  /**
   * If both root and API URL are set, a custom server is built, and only when validatable is
   * valid. Otherwise the default server is used, with SSH or HTTPS transport chosen by the
   * settings flag.
   */
  @NotNull
  public static GitHubServer createService(@NotNull GitHubSettings settings, @NotNull Validatable validatable) throws ProcessException {
    RemoteUrl rootUrl = settings.getRootUrl();
    RemoteUrl apiUrl = settings.getApiUrl();
    if(rootUrl != null && apiUrl != null) {
      if(!validatable.isValid()) {
        throw new ProcessException("The non-commercial edition does not support GitHub Enterprise.");
      } else {
        PasswordStore validatePassword = settings.getSslClientCertificatePassword();
        GitHubServer server = GitHubServer.create(rootUrl, apiUrl, settings.getSslClientCertificate(), validatePassword.getPassword(), null, RemoteList.transportFor(settings.isUseSshUrl()));
        if(server == null)
          throw new IllegalStateException(String.format("@NotNull method must not return null"));
        return server;
      }
    } else {
      GitHubServer server = GitHubServer.createDefault(RemoteList.transportFor(settings.isUseSshUrl()));
      if(server == null)
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      return server;
    }
  }

  /**
   * Debug level always enables logging; trace level adds logging only for calls with detailed set.
   */
  private static boolean isDebug(boolean detailed) {
    return LOG.isDebugEnabled() || detailed && LOG.isTraceEnabled();
  }

  /**
   * Accepts only a path whose parent's parent is FilePath.HOST_ROOT. The parent names the owner
   * and the last segment names the repo.
   */
  @Nullable
  private static GitHubRepositoryId toRepositoryId(@NotNull FilePath path) {
    FilePath parent = path.getParentPath();
    if(parent == null)
      return null;
    FilePath grandParent = parent.getParentPath();
    if(!FilePath.HOST_ROOT.equals(grandParent))
      return null;
    return new GitHubRepositoryId(parent.getName(), path.getName());
  }
}
