/*
 * Supplies a node's properties: the snapshot's own, overlaid with the value of each rule whose
 * pattern matches the path.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNPropertyValue;

public class StatusEntries implements PropertyProvider
{
    /**
     * EMPTY and EOL_NATIVE are shared instances, so addRule on either changes them for every user.
     */
    public static final StatusEntries EMPTY = new StatusEntries();
    public static final StatusEntries EOL_NATIVE = new StatusEntries();

    static
    {
        EOL_NATIVE.addRule(new NodePath("*"), "svn:eol-style", SVNPropertyValue.create("native"));
    }

    private final List<PropertyRecord> rules = new ArrayList<PropertyRecord>();

    @Override
    @NotNull
    public Map getProperties(@NotNull EolConverter repository, @NotNull String path, @NotNull Snapshot entry)
    {
        // With no rules, the snapshot's map is returned as is, without a copy.
        if (rules.size() == 0)
        {
            return entry.getChildren();
        }
        else
        {
            Map properties = new HashMap();
            properties.putAll(entry.getChildren());
            // Rules run in insertion order, so when two matching rules set the same property, the
            // later one's value is kept.
            for (PropertyRecord rule : rules)
            {
                if (rule.getPattern().matches(path))
                {
                    properties.put(rule.getPropertyName(), rule.getPropertyValue());
                }
            }
            return properties;
        }
    }

    @NotNull
    public List getRules()
    {
        // Returns the live list, so changes to it alter later results.
        return rules;
    }

    public void addRule(@NotNull NodePath enmlPattern, @NotNull String propertyName, @Nullable SVNPropertyValue propertyValue)
    {
        rules.add(new PropertyRecord(enmlPattern, propertyName, propertyValue));
    }
}
