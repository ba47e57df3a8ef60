/*
 * Colors commit graph edges and cells from layers that a subclass computes from the selection
 * state's entries. updateItems clears all state and calls computeLayers, which fills a list of
 * connection sets (layers) and a parallel list of node sets (layer groups). applyTo looks up each
 * drawn connection in the layers and picks a color by layer index, while getFallbackColor checks
 * the entries first and the layer groups second. setDevice must run before applyTo or
 * getFallbackColor, since it creates the colors both of them return.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.miratra.core.gui.RgbColor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

public abstract class AbstractBranchPainter extends DefaultGraphColors {
    /**
     * When true, applyTo stops at the first node whose connection is in no layer, so the edge
     * keeps the dimmed color.
     */
    private final boolean skipUnmatched;
    /**
     * Sets of ConnectionKey, one per layer; the index picks the color, with layer 0 drawn in the
     * selected color.
     */
    private final List layers = new ArrayList();
    /**
     * Sets of RefNode; a node in any of them gets the selected color as its fallback.
     */
    private final List layerGroups = new ArrayList();
    private final List colors = new ArrayList();
    /**
     * Object ids from the last updateItems list; these nodes get the normal color ahead of any
     * layer group.
     */
    private final Set activeItems = new HashSet();
    private Color normalColor;
    private Color selectedColor;
    private Color dimmedColor;
 
    /**
     * Receives the entries, then the empty layer and layer group lists, which it must fill in
     * place.
     */
    protected abstract void computeLayers(List list, List list2, List list3);

    /**
     * The refresh listener rebuilds the layers from the model's state each time the model notifies
     * it.
     */
    static void attach(AbstractBranchPainter painter, SelectionModel model) {
        model.addListener(new RefreshListener5(painter, model));
        model.addListener(new CommitFilterSelectionListener(painter));
    }

    protected AbstractBranchPainter(boolean skipUnmatched) {
        super(new CommitColors());
        this.skipUnmatched = skipUnmatched;
    }

    @Override
    public final void setDevice(Device device) {
        if (device == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        super.setDevice(device);
        // System colors are owned by the device, so dispose frees only the blended color and the
        // pool colors made here.
        this.normalColor = device.getSystemColor(SWT.COLOR_BLUE);
        this.selectedColor = device.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
        this.dimmedColor = RgbColor.blend(this.selectedColor, device.getSystemColor(SWT.COLOR_LIST_BACKGROUND), 0.75).toColor(this.selectedColor.getDevice());
        Iterator colorIterator = ColorPool.defaultColors().iterator();

        while (colorIterator.hasNext()) {
            RgbColor color = (RgbColor) colorIterator.next();
            this.colors.add(color.toColor(device));
        }

    }

    @Override
    public final void dispose() {
        super.dispose();
        this.dimmedColor.dispose();
        Iterator colorIterator = this.colors.iterator();

        while (colorIterator.hasNext()) {
            Color color = (Color) colorIterator.next();
            color.dispose();
        }

        // Emptying the list lets a later setDevice refill it without holding disposed colors.
        this.colors.clear();
    }

    @Override
    public final void applyTo(CommitRef commitRef, List nodes, boolean selected, boolean emphasized, ColorTarget target) {
        super.applyTo(commitRef, nodes, selected, emphasized, target);
        // Dimmed, not hovered is the result whenever no node below yields a color.
        target.setForeground(this.dimmedColor);
        target.setHovered(false);
        Color color = null;
        Integer previousIndex = null;
        Iterator nodeIterator = nodes.iterator();

        Integer index;
        while (nodeIterator.hasNext()) {
            RefNode node = (RefNode) nodeIterator.next();
            index = this.findLayerIndex(new ConnectionKey(node, commitRef.getRow()));
            // The lowest layer index among the nodes wins: for indices 3, 1, 2 the color is taken
            // from layer 3, replaced by layer 1, and layer 2 is skipped because 2 > 1.
            if (index == null) {
                if (this.skipUnmatched) {
                    return;
                }
            } else if (previousIndex != null && index.intValue() > previousIndex.intValue()) {
                // a lower layer already decided the color
            } else if (index.intValue() == 0) {
                color = this.selectedColor;
                previousIndex = index;
            } else {
                // Pool colors repeat past its size: with five pool colors, layer 7 uses (7 - 1) %
                // 5 = 1, the same as layer 2.
                int colorIndex = (index.intValue() - 1) % this.colors.size();
                color = (Color) this.colors.get(colorIndex);
                previousIndex = index;
            }
        }

        if (color == null) {
            return;
        }

        target.setForeground(color);
        target.setHovered(true);
    }

    @Override
    public final Color getFallbackColor(RefNode refNode) {
        if (refNode == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        // Entries take precedence, then membership in any layer group; a node matching neither is
        // dimmed.
        RepositoryNode node = (RepositoryNode) refNode.getValue();
        if (this.activeItems.contains(node.getObjectId())) {
            return this.normalColor;
        } else {
            Iterator groupIterator = this.layerGroups.iterator();

            Set group;
            do {
                if (!groupIterator.hasNext()) {
                    return this.dimmedColor;
                }

                group = (Set) groupIterator.next();
            } while (!group.contains(refNode));

            return this.selectedColor;
        }
    }

    private Integer findLayerIndex(ConnectionKey key) {
        int index = 0;


        // Linear scan returning the first layer that holds the key, or null when none does.
        for (int count = this.layers.size(); index < count; ++index) {
            Set set = (Set) this.layers.get(index);
            if (set.contains(key)) {
                return Integer.valueOf(index);
            }
        }

        return null;
    }

    void updateItems(List list) {
        this.activeItems.clear();
        this.layers.clear();
        this.layerGroups.clear();
        // A null list leaves all three collections empty, so every edge and cell falls back to the
        // dimmed color.
        if (list != null) {
            this.activeItems.addAll(list);
            this.computeLayers(list, this.layers, this.layerGroups);
        }

    }
}
