/*
 * Records, once, the pattern of a rule-set change and the pattern of its first rule into two
 * holders shared with the task that created this callback, which reads them after the
 * configuration update has run.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class ConfigUpdateCallback implements PatternValidator {

    final RefSyncTask task;
    final NodeHolder pathHolder;
    final NodeHolder branchHolder;

    ConfigUpdateCallback(final RefSyncTask task, final NodeHolder refPatternHolder, final NodeHolder branchHolder) {
        this.task = task;
        this.pathHolder = refPatternHolder;
        this.branchHolder = branchHolder;
    }

    @Override
    public void validatePatternChange(@NotNull final Commit commit,
                                      @NotNull final NodeType nodeType,
                                      final RuleSet oldRuleSet,
                                      final RuleSet newRuleSet,
                                      @NotNull final List warnings,
                                      @NotNull final List rules) {

        // Only the first call that sees a non-empty rule list fills the holders. Later calls find
        // pathHolder already set and do nothing, so the earliest change wins.
        if (pathHolder.get() == null && rules.size() != 0) {

            // The old rule set's pattern is preferred. The new one is used only when there is no
            // old set.
            if (oldRuleSet != null) {

                pathHolder.set(oldRuleSet.getPattern());

            } else {

                if (newRuleSet != null) {

                    pathHolder.set(newRuleSet.getPattern());

                } else {

                    PushChecker.LOG.error("Neither old nor new config.");
                    return;
                }
            }

            // The rules list is known to be non-empty from the check above, so element 0 exists.
            final String fullPathPattern = ((Rule) rules.get(0)).getPattern();
            branchHolder.set(fullPathPattern);
        }
    }
}
