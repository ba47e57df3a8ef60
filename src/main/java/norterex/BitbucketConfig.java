/*
 * Turns the remotes of a repository config into a list of entries that point at bitbucket.org,
 * each paired with an owner/name id and a settings object. load passes every remote URL to
 * findRepository. findRepository asks findSettings to pick one settings entry for that URL, then
 * turns the URL path into a RepositoryId. findSettings answers only for URLs that isSameLocation
 * places at bitbucketUrl, and it ranks settings by how their account relates to the URL. The
 * writeLog flag gates all debug output, and the logger and bitbucketUrl are static values shared
 * by every call.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BitbucketConfig extends RemoteList {

  @Nullable
  public static BitbucketConfig load(@NotNull RepositoryConfig2 config, @NotNull Set settings, boolean writeLog) {
    if (writeLog &&  logger.isDebugEnabled()) {
      logger.debug("Creating configuration ... ");
    }

    List items = new ArrayList();

    for (Object o : config.getRemotes()) {
      RemoteEntry3 remote = (RemoteEntry3) o;
      Pair match = findRepository(remote.getUrl(), settings, writeLog);
      if (match != null) {
        // The first element of the pair is a RepositoryId, which implements RemoteIdentity, so the
        // cast holds for every pair built by findRepository.
        items.add(new RemoteEntry2(remote, (RemoteIdentity) match.getFirst(), match.getSecond()));
      }
    }
    // Returns null rather than an empty instance when no remote matched, so callers must handle
    // null.
    return items.size() > 0 ? new BitbucketConfig(items) : null;
  }

  private BitbucketConfig(@NotNull List remotes) {
    super(remotes);
  }

  @Nullable
  public static Pair findRepository(@NotNull RemoteUrl url, @NotNull Set settings, boolean writeLog) {
    if (writeLog && logger.isDebugEnabled()) {
      logger.debug(" for " + url);
    }
    Pair match = findSettings(url, settings, writeLog);
    if (match == null) {
      if (writeLog && logger.isDebugEnabled()) {
        logger.debug(" ... null");
      }
      return null;
    } else {
      // findSettings returns a pair whose first element is the URL path and whose second element
      // is the chosen settings.
      BitbucketConfig2 cfg = (BitbucketConfig2) match.getSecond();
      String repositoryPath = ((FilePath) match.getFirst()).toRelativeString();
      if (writeLog && logger.isDebugEnabled()) {
        logger.debug(" ... settings=" + cfg);
        logger.debug(" ... relativeString=" + repositoryPath);
      }
      // Strips a trailing ".git", so "bob/tool.git" yields the repository name "tool".
      if (repositoryPath.endsWith(".git")) {
        repositoryPath = repositoryPath.substring(0, repositoryPath.length() - ".git".length());
      }
      RepositoryId repository = toRepositoryId(FilePath.of(repositoryPath));
      if (writeLog && logger.isDebugEnabled()) {
        logger.debug(" ... repositoryId=" + repository);
      }
      // A path without a parent path gives no id, and load then skips this remote.
      if (repository == null) {
        return null;
      } else {
        return new Pair(repository, cfg);
      }
    }
  }

  @NotNull
  public static RepositoryLocation2 createLocation(@NotNull BitbucketConfig2 settings) {
    // The host is passed as null, and the only setting read is isUseSshUrl, which picks the
    // transport.
    return RepositoryLocation2.create((String) null, transportFor(settings.isUseSshUrl()));
  }

  @Nullable
  public static Pair findSettings(@NotNull RemoteUrl url, @NotNull Set settings, boolean writeLog) {
    if (writeLog && logger.isDebugEnabled()) {
      logger.debug(" ... url = " + url);
    }
    String host = url.getHost();
    if (writeLog && logger.isDebugEnabled()) {
      logger.debug(" ... urlHost = " + host);
    }
    // A URL without a host is rejected before the location comparison.
    if (host == null) {
      if (writeLog && logger.isDebugEnabled()) {
        logger.debug(" ... urlHost = null");
      }
      return null;
    } else if (isSameLocation(url, bitbucketUrl)) {
      String userName = url.getUser();
      List userMatches = new ArrayList();
      List ownerMatches = new ArrayList();
      List otherMatches = new ArrayList();
      Iterator it = settings.iterator();
      while (it.hasNext()) {
        BitbucketConfig2 setting = (BitbucketConfig2) it.next();
        if (writeLog && logger.isDebugEnabled()) {
          logger.debug(" ... settings " + setting + " found.");
        }
        // The path comes from the URL alone, so every candidate carries the same path and differs
        // only in its setting.
        FilePath path = url.toPathNode();
        FilePath parent = path.getParent();
        Pair candidate = new Pair(path, setting);
        // Ranking: a setting whose account equals the URL user goes first, then one whose account
        // equals the path's parent segment, then the rest. For example, with user "ann" and path
        // "bob/tool", account "ann" lands in userMatches and account "bob" lands in ownerMatches.
        if (parent != null) {
          String account = setting.getAccount();
          if (ObjectUtil.equal(userName, account)) {
            userMatches.add(candidate);
          } else if (ObjectUtil.equal(parent.getName(), account)) {
            ownerMatches.add(candidate);
          } else {
            otherMatches.add(candidate);
          }
        } else {
          // A path with no parent cannot name an owner, so the setting can only serve as a last
          // choice.
          otherMatches.add(candidate);
        }
      }
      // Within a rank the first candidate in the set's iteration order wins, so among equal
      // settings the pick follows the Set implementation.
      if (userMatches.size() > 0) {
        return (Pair) userMatches.get(0);
      }
      if (ownerMatches.size() > 0) {
        return (Pair) ownerMatches.get(0);
      }
      if (otherMatches.size() > 0) {
        return (Pair) otherMatches.get(0);
      }
      // Reached only when the settings set is empty.
      return null;
    } else {
      if (writeLog && logger.isDebugEnabled()) {
        logger.debug(" ... no settings found.");
      }
      return null;
    }
  }

  @Nullable
  private static RepositoryId toRepositoryId(@NotNull FilePath path) {
    FilePath parentPath = path.getParentPath();
    // For "bob/tool" the owner is "bob" and the name is "tool". A single segment has no parent
    // path and gives null.
    return parentPath == null ? null : new RepositoryId(parentPath.getName(), path.getName());
  }

  /**
   * Reference location that findSettings compares every remote URL against.
   */
  public static final RemoteUrl bitbucketUrl = RemoteUrl.parse("http://bitbucket.org");
  private static final Logger2 logger = LoggerFactory.getLogger("norterex.bitbucket.config");

}
