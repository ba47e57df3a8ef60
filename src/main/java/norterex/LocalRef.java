package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Log tree key for a single ref; two keys are equal when their ref names are equal.
 */
public class LocalRef implements NodeColumn {
    private final RefName ref;

    /**
     * Returns the NodeColumn type so callers can build a fresh key and match it against keys
     * registered earlier.
     */
    public static NodeColumn of(@NotNull RefName value) {
        return new LocalRef(value);
    }

    LocalRef(@NotNull RefName ref) {
        this.ref = ref;
    }

    @Override
    public String getName() {
        return ref.getShortName();
    }

    @Override
    public String getUri() {
        return "ref://" + this.ref.getFullName();
    }

    @Override
    public final String toString() {
        return getUri();
    }

    @Override
    public final int hashCode() {
        return this.ref.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        // The exact class check means an instance of a subclass never equals a plain LocalRef.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        LocalRef other = (LocalRef) obj;

        return ObjectUtil.equal(this.ref, other.ref);
    }

    @NotNull
    public final RefName getTarget() {
        return this.ref;
    }
}
