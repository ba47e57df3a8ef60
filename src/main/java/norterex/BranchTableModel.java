/*
 * Selection model for a branch tree table that passes visibility, matching and selection of each
 * node to a NodeFilter. getElements takes the owner's node list and drops the nodes the filter
 * hides, while getAllElements returns the list unfiltered. The row hooks cast their items to
 * ItemTreeNode and forward them to the filter. Any selection change redraws the table's control.
 */
package norterex;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.FilteredSelectionModel;
import com.miratra.common.gui.NodeFilter;

class BranchTableModel
    extends FilteredSelectionModel
{

    BranchTableModel( BranchTreeTable owner, NodeFilter filter )
    {
        this.owner = owner;
        this.filter = filter;
    }

    @Override
    protected Collection getElements()
    {
        List nodes = owner.getAllNodes();

        // Removal goes through the iterator, which is how a Java list can drop entries during
        // iteration without a concurrent modification error; the list from getAllNodes is edited
        // in place and returned.
        for ( Iterator i = nodes.iterator(); i.hasNext(); )
        {
            if ( !isVisible( (ItemTreeNode) i.next() ) )
                i.remove();
        }

        return nodes;
    }

    @Override
    protected Collection getAllElements()
    {
        return owner.getAllNodes();
    }

    protected boolean matches( @NotNull ItemTreeNode node )
    {
        return filter.evaluate( node ).isMatch();
    }

    protected boolean isVisible( @NotNull ItemTreeNode node )
    {
        return filter.isVisible( node );
    }

    protected void select( @NotNull ItemTreeNode node )
    {
        filter.select( node );
    }

    @Override
    protected void onChanged( @NotNull Set selectedElements )
    {
        // Redraws the whole control, whatever changed.
        owner.treeTable.getControl().redraw();
    }

    @Override
    protected void selectItem( Object item )
    {
        select( (ItemTreeNode) item );
    }

    @Override
    protected boolean isRowVisible( Object item )
    {
        return isVisible( (ItemTreeNode) item );
    }

    @Override
    protected boolean matchesRow( Object object )
    {
        return matches( (ItemTreeNode) object );
    }

    final NodeFilter filter;


    final BranchTreeTable owner;
}
