/*
 * Wraps an SVNURL that is made by the static factories and compared by that URL. Parsing and
 * resolving report bad input as ConfigFormatException, while file conversion and child report it
 * as IllegalArgumentException.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.util.SVNPathUtil;

/**
 * A Subversion repository location, remote or a local file:// path; equal locations are equal
 * keys, and the text is the encoded URL.
 */
public final class DirectoryPath {
    @NotNull
    private final SVNURL url;

    /**
     * The constructor is private, so instances come only from the factories and from child and
     * resolve.
     */
    private DirectoryPath(@NotNull SVNURL url) {
        this.url = url;
    }

    @NotNull
    public static DirectoryPath fromUrl(@NotNull SVNURL url) {
        return new DirectoryPath(url);
    }

    @NotNull
    public static DirectoryPath of(@NotNull File file) {
        try {
            // The file is made absolute first, so a relative file becomes a URL under the current
            // directory.
            return new DirectoryPath(SVNURL.fromFile(file.getAbsoluteFile()));
        } catch (SVNException e) {
            throw new IllegalArgumentException("Cannot convert " + file + " to an SVN URL: " + e.getMessage(), e);
        }
    }

    /**
     * Accepts a URL ("svn://host/repo", "file:///path") or a local path, which is taken relative
     * to the current directory.
     */
    @NotNull
    public static DirectoryPath parse(@NotNull String urlOrPath) throws ConfigFormatException {
        try {
            // A string without "://" is always taken as a local path; parseURIEncoded expects a
            // URL that is already encoded.
            if (urlOrPath.contains("://")) {
                return new DirectoryPath(SVNURL.parseURIEncoded(urlOrPath));
            }
            return new DirectoryPath(SVNURL.fromFile(new File(urlOrPath).getAbsoluteFile()));
        } catch (SVNException e) {
            throw new ConfigFormatException("Invalid SVN URL or path '" + urlOrPath + "': " + e.getErrorMessage().getMessage(), e);
        }
    }

    /**
     * Returns the registered URL when it names the current remote URL, either exactly or at the
     * same repository path on a relocated server; null when they don't match.
     */
    @Nullable
    public static DirectoryPath matchRemote(@Nullable DirectoryPath registeredUrl, @NotNull DirectoryPath remoteUrl, @Nullable RemoteName remote) {
        if (registeredUrl == null) {
            return null;
        }
        // Equal locations match first, without canonicalising anything.
        if (registeredUrl.equals(remoteUrl)) {
            return registeredUrl;
        }
        final String registeredPath = SVNPathUtil.canonicalizePath(registeredUrl.getPath());
        final String remotePath = SVNPathUtil.canonicalizePath(remoteUrl.getPath());
        return registeredPath.equals(remotePath) ? registeredUrl : null;
    }

    /**
     * The location of a path below this one.
     */
    @NotNull
    public DirectoryPath child(@NotNull String path) {
        try {
            // false marks the appended path as not yet URL-encoded.
            return new DirectoryPath(url.appendPath(path, false));
        } catch (SVNException e) {
            throw new IllegalArgumentException("Cannot append " + path + " to " + url + ": " + e.getMessage(), e);
        }
    }

    /**
     * Resolves a relative path such as "sub" or "../other/sub" against this location; ".."
     * may not climb above the server root.
     */
    @NotNull
    public DirectoryPath resolve(@NotNull String relativePath) throws ConfigFormatException {
        String path = url.getPath();
        // Backslashes count as separators, and empty or "." segments are skipped, so "a//./b"
        // resolves like "a/b"; from /repo/trunk, "../branches/x" gives /repo/branches/x.
        for (String segment : relativePath.replace('\\', '/').split("/")) {
            if (segment.isEmpty() || segment.equals(".")) {
                continue;
            }
            if (segment.equals("..")) {
                // A ".." at "/" or at an empty path would climb above the server root, so it
                // throws instead.
                if (path.isEmpty() || path.equals("/")) {
                    throw new ConfigFormatException("Path '" + relativePath + "' leads above the root of " + url);
                }
                path = SVNPathUtil.removeTail(path);
            } else {
                path = SVNPathUtil.append(path, segment);
            }
        }
        try {
            // The path is passed decoded, as the false flag states.
            return new DirectoryPath(url.setPath(path, false));
        } catch (SVNException e) {
            throw new ConfigFormatException("Cannot resolve '" + relativePath + "' against " + url + ": " + e.getErrorMessage().getMessage(), e);
        }
    }

    @NotNull
    public SVNURL getSvnUrl() {
        return url;
    }

    public String getProtocol() {
        return url.getProtocol();
    }

    public String getHost() {
        return url.getHost();
    }

    public int getPort() {
        return url.getPort();
    }

    /**
     * The decoded path on the server, or the local path of a file:// URL.
     */
    public String getPath() {
        return url.getPath();
    }

    @Nullable
    public String getUserInfo() {
        return url.getUserInfo();
    }

    /**
     * The user part of the user info, without a password given after ':'.
     */
    @Nullable
    public String getUserName() {
        final String userInfo = url.getUserInfo();
        if (userInfo == null) {
            return null;
        }
        final int colon = userInfo.indexOf(':');
        // "user:pw" yields "user", and info without a colon is returned whole.
        return colon < 0 ? userInfo : userInfo.substring(0, colon);
    }

    @NotNull
    public String getText() {
        return url.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both come from the SVNURL, so two parses of the same URL are equal
        // keys.
        return obj instanceof DirectoryPath && url.equals(((DirectoryPath) obj).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return getText();
    }
}
