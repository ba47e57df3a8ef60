package norterex;

import java.io.File;

public class RemoteUrl {

    private final String scheme;

    private final String user;

    private final String host;

    private final String path;

    public static RemoteUrl parse(String url) {
        if (url == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        String[] parts = splitWithScheme(url);
        if (parts != null) {
            return new RemoteUrl(parts[0], parts[1], parts[2], parts[3]);
        }
        parts = splitWithoutScheme(url);
        if (parts != null) {
            return new RemoteUrl(parts[0], parts[1], parts[2], parts[3]);
        }
        return new RemoteUrl(null, null, null, url);
    }

    public static String relativize(RemoteUrl base, RemoteUrl target) {
        // Both locations need the same scheme and host and neither may be local; otherwise, or
        // when either path is not a valid FilePath, the result is null.
        if ((ObjectUtil.equal(base.scheme, target.scheme)) && (ObjectUtil.equal(base.host, target.host)) && (!base.isLocal()) && (!target.isLocal())) {
            String basePath = base.path;
            String targetPath = target.path;
            if ((FilePath.isValid(basePath)) && (FilePath.isValid(targetPath))) {
                FilePath baseRepo = FilePath.of(basePath);
                FilePath targetRepo = FilePath.of(targetPath);
                FilePath common = FilePaths.commonAncestor(baseRepo, targetRepo);
                StringBuilder builder = new StringBuilder();
                // climb up from the base to the common ancestor, then descend to the target
                while (!baseRepo.equals(common)) {
                    builder.append("../");
                    baseRepo = baseRepo.parent();
                }
                // When the base is itself the common ancestor, no "../" is added and "./" marks
                // the result as relative.
                if (builder.length() == 0) {
                    builder.append("./");
                }
                // baseRepo now equals the common ancestor, so the target is made relative to that.
                // The first character of the resulting path is dropped before it is appended after
                // the "../" or "./" prefix.
                builder.append(((FilePath) Preconditions.checkNotNull(targetRepo.relativeTo(baseRepo))).toPath().substring(1));
                return builder.toString();
            }
            return null;
        }
        return null;
    }

    public static RemoteUrl fromFile(File file) {
        return new RemoteUrl(null, null, null, file.getAbsolutePath());
    }

    public static RemoteUrl resolve(RemoteUrl base, String relative) {
        if (base == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (relative == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        String result = base.toString();
        // The unmodified input is kept because it is parsed as is when it turns out not to be
        // relative.
        String absolute = relative;
        if (!relative.endsWith("/")) {
            // The trailing slash lets every step below consume one complete segment, up to and
            // including its '/'.
            relative = relative + "/";
        }
        if ((!relative.startsWith("./")) && (!relative.startsWith("../"))) {
            return parse(absolute);
        }
        boolean local = base.isLocal();
        if (local) {
            // Local paths are worked on with '/' and converted back to the platform separator at
            // the end.
            result = result.replace(File.separatorChar, '/');
        }
        while (relative.length() > 0) {
            if (relative.startsWith("./")) {
                relative = relative.substring(2);
            } else if (relative.startsWith("../")) {
                int cut;
                if (result.endsWith("/")) {
                    // A result that already ends with '/' has its own slash skipped, so the cut
                    // lands on the one before it.
                    cut = result.lastIndexOf('/', result.length() - 2);
                } else {
                    cut = result.lastIndexOf('/');
                }
                if (cut < 0) {
                    return null;
                }
                // cannot go above the "//" of a scheme or UNC prefix
                if ((cut > 0) && (result.charAt(cut - 1) == '/')) {
                    return null;
                }
                relative = relative.substring(3);
                result = result.substring(0, cut + 1);
            } else {
                int slash = relative.indexOf("/");
                if (slash >= 0) {
                    result = result + (!result.endsWith("/") ? "/" : "") + relative.substring(0, slash + 1);
                    relative = relative.substring(slash + 1);
                }
            }
        }
        if (result.endsWith("/")) {
            int schemeEnd = result.indexOf("://");
            if (result.lastIndexOf('/', result.length() - 2) >= (schemeEnd < 0 ? 0 : schemeEnd + 3)) {
                result = result.substring(0, result.length() - 1);
            }
        }
        if (local) {
            result = result.replace('/', File.separatorChar);
        }
        return parse(result);
    }

    public static RemoteUrl create(String scheme, String user, String host, String path) {
        if (path == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        return new RemoteUrl(scheme, user, host, path);
    }

    /**
     * A slash is added only when the base path lacks one, so "/a" or "/a/" plus "b" both give
     * "/a/b"; scheme, user and host are copied over.
     */
    public static RemoteUrl appendSegment(RemoteUrl base, FilePath segment) {
        StringBuilder builder = new StringBuilder();
        builder.append(base.path);
        if (!base.path.endsWith("/")) {
            builder.append("/");
        }
        builder.append(segment.asString());
        return new RemoteUrl(base.scheme, base.user, base.host, builder.toString());
    }

    private RemoteUrl(String scheme, String user, String host, String path) {
        if (path == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        this.scheme = scheme;
        this.user = user;
        this.host = host;
        this.path = path;
    }

    @Override
    public boolean equals(Object object) {
        // Comparing exact classes means a subclass instance is never equal to a RemoteUrl.
        if ((object == null) || (object.getClass() != getClass())) {
            return false;
        }
        RemoteUrl that = (RemoteUrl) object;
        return (ObjectUtil.equal(this.scheme, that.scheme)) && (ObjectUtil.equal(this.user, that.user)) && (ObjectUtil.equal(this.host, that.host)) && (ObjectUtil.equal(this.path, that.path));
    }

    @Override
    public int hashCode() {
        // Every field that equals compares is combined here, so equal values always have equal
        // hashes.
        return (this.scheme != null ? this.scheme.hashCode() : 0) ^ (this.user != null ? this.user.hashCode() : 0) ^ (this.host != null ? this.host.hashCode() : 0) ^ this.path.hashCode();
    }

    @Override
    public String toString() {
        if ((this.scheme == null) && (this.user == null) && (this.host == null)) {
            return this.path;
        }
        // Without a scheme, a user and host are joined to the path with ':', which rebuilds the
        // scp-like form that parse accepts, for example "git@host:repo".
        return (this.scheme != null ? this.scheme + "://" : "") + (this.user != null ? this.user + "@" : "") + (this.host != null ? this.host : "") + (((this.scheme == null) && (this.user != null) && (this.host != null)) ? ":" : "") + this.path;
    }

    public boolean isLocal() {
        if (this.scheme != null) {
            return false;
        }
        if (!Platform.isWindows()) {
            // Outside Windows a value with no scheme is local unless its path contains ":/".
            return !this.path.contains(":/");
        }
        // on Windows a local path starts with a drive letter
        String normalized = this.path.replace('\\', '/');
        // Example: "C:", "C:/x" and "C:\x" count as local, while "\\srv\share" does not because it
        // lacks a drive letter.
        return (normalized.length() >= 2) && (Character.isLetter(normalized.charAt(0))) && (normalized.charAt(1) == ':') && ((normalized.length() < 3) || (normalized.charAt(2) == '/'));
    }

    public String getScheme() {
        return this.scheme;
    }

    public String getUser() {
        return this.user;
    }

    public String getHost() {
        return this.host;
    }

    public String getPath(boolean makeAbsolute) {
        // For remote values the path is made to start with exactly one '/': "repo" becomes "/repo"
        // and "//repo" becomes "/repo". Local paths and makeAbsolute=false return the path as
        // stored.
        if ((makeAbsolute) && ((this.host != null) || (this.user != null) || (this.scheme != null))) {
            if (this.path.startsWith("//")) {
                return this.path.substring(1);
            }
            if (!this.path.startsWith("/")) {
                return "/" + this.path;
            }
        }
        return this.path;
    }

    public FilePath toPathNode() {
        String p = path;
        // Repeated leading slashes are cut down to one before the FilePath is built.
        while (p.startsWith("//")) {
            p = p.substring(1);
        }
        return FilePath.of(p);
    }

    public String toEncodedString(boolean escapeSpaces) {
        // Spaces become %20 only when there is a scheme; scp-like and local forms keep their
        // spaces.
        if ((escapeSpaces) && (this.scheme != null)) {
            return toString().replace(" ", "%20");
        }
        return toString();
    }

    public String toDisplayString() {
        return toString();
    }

    private static String[] splitWithScheme(String url) {
        String trimmed = Strings.trimToNull(url);
        if (trimmed == null) {
            return null;
        }
        // Only the first "://" separates the scheme; a string without one is left to the scp-like
        // parser.
        int schemeIndex = trimmed.indexOf("://");
        if (schemeIndex < 0) {
            return null;
        }
        String scheme = Strings.urlDecode(trimmed.substring(0, schemeIndex));
        String rest = trimmed.substring(schemeIndex + 3);
        if (rest.length() == 0) {
            return null;
        }
        String user = null;
        int colon = rest.indexOf(":");
        int slashIdx = rest.indexOf("/");
        // the user part ends at the last '@' before the first ':' or '/'
        int atIndex = -1;
        // An '@' counts only when it comes before the first ':' or '/'. In "u@x@h/p" the last
        // qualifying '@' is index 3, so the user is "u@x" and the host "h".
        for (;;) {
            int at = rest.indexOf("@", atIndex + 1);
            if ((at < 0) || ((colon > 0) && (at >= colon)) || ((slashIdx > 0) && (at >= slashIdx))) {
                break;
            }
            atIndex = at;
        }
        if (atIndex >= 0) {
            user = Strings.urlDecode(rest.substring(0, atIndex));
            rest = rest.substring(atIndex + 1);
        }
        int pathStart = rest.indexOf('/');
        String host;
        if (pathStart >= 0) {
            host = Strings.urlDecode(rest.substring(0, pathStart));
        } else {
            // A host with no path after it is taken without URL decoding, and its path becomes the
            // empty string.
            host = rest;
        }
        String pathPart;
        if (pathStart >= 0) {
            pathPart = rest.substring(pathStart);
        } else {
            pathPart = "";
        }
        return new String[]{scheme, user, host, pathPart};
    }

    // parses the scp-like form user@host:path
    private static String[] splitWithoutScheme(String url) {
        String trimmed = Strings.trimToNull(url);
        if (trimmed == null) {
            return null;
        }
        int colon = trimmed.indexOf(":");
        if (colon < 0) {
            return null;
        }
        int slash = trimmed.indexOf("/");
        // A '/' before the first ':' means a plain path such as "dir/a:b", not the scp-like form.
        if ((slash >= 0) && (slash < colon)) {
            return null;
        }
        int atIndex = -1;
        for (;;) {
            int at = trimmed.indexOf("@", atIndex + 1);
            if ((at < 0) || ((colon > 0) && (at >= colon)) || ((slash > 0) && (at >= slash))) {
                break;
            }
            atIndex = at;
        }
        // A missing '@', or one at index 0, means there is no user, so the text is not taken as
        // scp-like; "C:/x" fails here and falls back to a local path.
        if (atIndex <= 0) {
            return null;
        }
        String user = Strings.urlDecode(trimmed.substring(0, atIndex));
        String rest = trimmed.substring(atIndex + 1);
        // The host ends at the first ':' after the '@'; everything after it is the path.
        int colon2 = rest.indexOf(":");
        if (colon2 < 0) {
            return null;
        }
        String host = Strings.urlDecode(rest.substring(0, colon2));
        String pathPart = rest.substring(colon2 + 1);
        return new String[]{null, user, host, pathPart};
    }
}
