/*
 * Adapts SelectionRules, which judge single markers, to graph rule hooks that receive RefNodes
 * alone or in pairs. Each node's model is cast to ListenerMarker before the rules are asked, so
 * models must be of that type.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class SelectionRuleAdapter extends GraphRuleBase {
    private final SelectionRules rules;

    public SelectionRuleAdapter(@NotNull SelectionRules rules, @NotNull GraphColors colors) {
        super(colors);
        this.rules = rules;
    }

    /**
     * A pair qualifies only when both nodes are present and both pass the rule. A null node makes
     * the answer false without consulting the rules.
     */
    @Override
    protected boolean isSelectable(RefNode node1, RefNode node2) {
        return node1 != null && node2 != null ? this.rules.isSelectable((ListenerMarker) node1.getModel())
            && this.rules.isSelectable((ListenerMarker) node2.getModel()) : false;
    }

    @Override
    protected boolean isMovable(RefNode node1, RefNode node2) {
        return node1 != null && node2 != null ? this.rules.isMovable((ListenerMarker) node1.getModel())
            && this.rules.isMovable((ListenerMarker) node2.getModel()) : false;
    }

    @Override
    protected boolean isSelectable(RefNode node) {
        return node != null && this.rules.isSelectable((ListenerMarker) node.getModel());
    }

    @Override
    protected boolean isMovable(RefNode node) {
        return node != null && this.rules.isMovable((ListenerMarker) node.getModel());
    }
}
