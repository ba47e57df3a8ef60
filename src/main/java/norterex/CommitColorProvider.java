/*
 * One-method interface mapping an outgoing commit to an RGB colour.
 */
package norterex;

import com.miratra.core.gui.RgbColor;

/**
 * Despite its name, it gives a colour for a commit.
 */
public interface CommitColorProvider {
    RgbColor createView(OutgoingCommit commit);
}
