/*
 * A PatternValidator that accepts every pattern change by returning without any checks, so it
 * never throws CancelledException2.
 */
package norterex;

import java.util.List;
import org.jetbrains.annotations.NotNull;

final class NoOpPatternValidator implements PatternValidator {
    public void validatePatternChange(@NotNull Commit projectOid, @NotNull NodeType folderNode, RuleSet oldPattern, RuleSet newPattern, @NotNull List deletions, @NotNull List additions) {
    }
}
