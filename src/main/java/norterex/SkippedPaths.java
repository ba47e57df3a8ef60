/*
 * Combines exclusion rules into one rule that matches a path as soon as any added rule does,
 * checking the rules in the order they were added.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The rules a path is skipped by: a path is skipped when any of the added rules matches it.
 */
public final class SkippedPaths extends ExclusionRule
{
    /**
     * While this list is empty, no path is skipped.
     */
    private final List<ExclusionRule> rules = new ArrayList<ExclusionRule>();

    public void add(@NotNull ExclusionRule rule)
    {
        rules.add(rule);
    }

    /**
     * Whether the rule is one of the added rules.
     */
    public boolean matches(@NotNull ExclusionRule rule)
    {
        // This overload tests a rule, not a path. Membership is decided by the rules' equals, as
        // List.contains applies it.
        return rules.contains(rule);
    }

    @Override
    protected boolean matches(@NotNull BranchBinding repositoryRoot, @NotNull String path, boolean isDirectory)
    {
        for (ExclusionRule rule : rules)
        {
            if (rule.matches(repositoryRoot, path, isDirectory))
                return true;
        }
        return false;
    }
}
