/*
 * Checks a pattern change on a node, given the old and new rule sets and lists of deletions and
 * additions, and can veto it by throwing CancelledException2. NO_OP accepts every change and
 * RECURSIVE_FORBIDDEN rejects every change.
 */
package norterex;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface PatternValidator {
    PatternValidator NO_OP = new NoOpPatternValidator();
    PatternValidator RECURSIVE_FORBIDDEN = new RecursivePatternValidator();

    void validatePatternChange(@NotNull Commit objectHandle, @NotNull NodeType node, RuleSet oldPattern, RuleSet newPattern, List deletions, List additions) throws CancelledException2;
}
