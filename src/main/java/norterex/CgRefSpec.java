/*
 * Wraps a JGit RefSpec behind a constructor that checks its parts, so every instance comes through
 * the same string-building step. The factories feed that constructor, and failures surface as
 * ProcessException. Accessors read back the source and destination as text, or map them to a ref
 * name or object id.
 */
package norterex;

import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CgRefSpec {
    /**
     * A ProcessException here is rethrown unchecked as ConfigurationException, so callers need no
     * throws clause.
     */
    public static CgRefSpec empty() {
        try {
            return new CgRefSpec("", "", false);
        } catch (ProcessException e) {
            throw new ConfigurationException();
        }
    }

    public static CgRefSpec of(String source, String destination, boolean force) throws ProcessException {
        return new CgRefSpec(source, destination, force);
    }

    /**
     * JGit first parses the whole string and splits out force, source and destination; any
     * exception it raises is wrapped in ProcessException.
     */
    public static CgRefSpec parse(String s) throws ProcessException {
        final RefSpec spec;
        try {
            spec = new RefSpec(s);
        } catch (Exception e) {
            throw new ProcessException(e);
        }
        // rebuild through the validating constructor
        return new CgRefSpec(spec.getSource(), spec.getDestination(), spec.isForceUpdate());
    }

    private final RefSpec spec;

    /**
     * Builds the text as an optional '+', then the source, then ':' and the destination. For
     * example, ("refs/heads/main", "refs/remotes/origin/main", true) gives
     * "+refs/heads/main:refs/remotes/origin/main". A source starting with '+' or holding ':' is
     * rejected, since it would change how the text splits.
     */
    private CgRefSpec(@Nullable String source, @Nullable String destination, boolean forceUpdate) throws ProcessException {
        StringBuilder text = new StringBuilder();

        if (forceUpdate)
            text.append('+');

        if (source != null) {
            if (source.startsWith("+") || source.contains(":"))
                throw new ProcessException("Invalid source.");

            text.append(source);
        }

        if (destination != null)
            text.append(':').append(destination);

        try {
            spec = new RefSpec(text.toString());
        } catch (IllegalArgumentException e) {
            throw new ProcessException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CgRefSpec").append("[").append(this.spec).append(']');
        return sb.toString();
    }

    public @NotNull String getSource() {
        return spec.getSource();
    }

    /**
     * The ref-name check runs before the SHA check, so a string passing both becomes a RefName;
     * one passing neither yields null.
     */
    public @Nullable TextPair getSourceRef() {
        String source = spec.getSource();
        if (source == null)
            return null;

        if (RefName.isValidName(source))
            return RefName.of(source);
        if (Shas.isSha(source))
            return new ObjectIdAdapter(Shas.parse(source));

        return null;
    }

    public @Nullable TextPair getDestinationRef() {
        String destination = spec.getDestination();
        if (destination == null)
            return null;

        if (RefName.isValidName(destination))
            return RefName.of(destination);
        if (Shas.isSha(destination))
            return new ObjectIdAdapter(Shas.parse(destination));

        return null;
    }

    public String getSpec() {
        return this.spec.toString();
    }

    /**
     * Reparses the stored text on each call, returning a fresh JGit instance.
     */
    public RefSpec getRefSpec() {
        return new RefSpec(this.spec.toString());
    }
}
