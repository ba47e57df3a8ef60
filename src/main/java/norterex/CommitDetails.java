/*
 * Three-value phase enum with lower-case string forms.
 */
package norterex;

import java.util.Locale;

/**
 * Phase of a Mercurial changeset: public, draft or secret.
 */
public enum CommitDetails
{
    PUBLIC,
    DRAFT,
    SECRET;

    /**
     * The phase as hg names it ("public", "draft", "secret").
     */
    @Override
    public String toString()
    {
        // Locale.ROOT keeps "PUBLIC" from getting a locale-specific lower case, for example under
        // Turkish rules.
        return name().toLowerCase(Locale.ROOT);
    }
}
