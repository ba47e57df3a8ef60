/*
 * A PatternValidator that rejects every pattern change by throwing CancelledException2, whatever
 * the node, rule sets or lists. PatternValidator.RECURSIVE_FORBIDDEN holds an instance of it.
 */
package norterex;

import java.util.List;
import org.jetbrains.annotations.NotNull;

final class RecursivePatternValidator implements PatternValidator {
    public void validatePatternChange(@NotNull Commit node, @NotNull NodeType category, RuleSet oldPattern, RuleSet newPattern, @NotNull List deletions, @NotNull List additions) throws CancelledException2 {
        throw new CancelledException2("Recursive pattern changes are not allowed");
    }
}
