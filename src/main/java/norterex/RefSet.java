/*
 * Keeps the short names of refs whose full name starts with a prefix, and checks a short name by
 * putting the prefix back before validating it, so lookups and validation both use the prefix-free
 * form.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The refs of one kind below a common prefix, such as the tags below "refs/tags/", looked up and
 * validated by their names without the prefix.
 */
public final class RefSet
{
    private final String prefix;
    private final String kind;
    /**
     * Holds short names only: with prefix "refs/tags/", the ref "refs/tags/v1" is kept as "v1".
     * Refs outside the prefix are skipped and duplicates collapse.
     */
    private final Set<String> names = new HashSet<>();

    /**
     * @param prefix the full-name prefix of the refs kept, e.g. "refs/tags/"
     * @param kind the word for a ref of this kind in messages, e.g. "tag"
     */
    public RefSet(@NotNull String prefix, @NotNull String kind, @NotNull Collection<RefName> refs)
    {
        this.prefix = prefix;
        this.kind = kind;
        for (RefName ref : refs)
        {
            if (ref.getFullName().startsWith(prefix))
                names.add(ref.getFullName().substring(prefix.length()));
        }
    }

    public boolean contains(@NotNull String name)
    {
        return names.contains(name);
    }

    public void validateName(@NotNull String name) throws InvalidFileException
    {
        // The prefix is added back so the check covers the full ref name; "v1" is checked as
        // "refs/tags/v1".
        if (!RefName.isValidName(prefix + name))
            throw new InvalidFileException("'" + name + "' is not a valid " + kind + " name.");
    }
}
