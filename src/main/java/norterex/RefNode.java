/*
 * Node in a ref tree that carries a replaceable model and can be measured against a GC for a given
 * width and selection state, with or without an indexed style.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.graphics.GC;

public interface RefNode {
    List getChildren();

    List getRefs();

    int getWidth();

    int getHeight();

    Object getValue();

    RefModel getModel();

    void setModel(RefModel refModel);

    Pair getItem(int i);

    int measure(int width, boolean isSelected, GC gc, RefTreeSource source, IndexedItemStyle style);

    int measure(int width, boolean isSelected, GC gc, RefTreeSource source);

    List getRow(int i);
}
