/*
 * Read-only view over one SelectionState2 snapshot that lists its refs and finds the selected one.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class RefSource extends RefSourceView
{
	final SelectionState2 data;
	final RefGraphModel owner;

	RefSource(RefGraphModel owner, SelectionState2 data)
	{
		this.owner = owner;
		this.data = data;
	}

	@Override
	protected Collection getAllRefs()
	{
		List refs = new ArrayList();
		// Maps each item to its ref in item order; every item must be a CommitLogEntry.
		Iterator it = data.getItems().iterator();
		while(it.hasNext())
		{
			CommitLogEntry cme = (CommitLogEntry) it.next();
			refs.add(cme.getRef());
		}
		if(refs == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return refs;
	}

	@Override
	protected RefName findSelectedRef()
	{
		CommitLogEntry cme;
		// Returns the ref of the first item, in item order, that is also selected, or null when
		// none is.
		for(Iterator it = data.getItems().iterator(); it.hasNext();)
		{
			cme = (CommitLogEntry) it.next();
			if(data.getSelectedItems().contains(cme))
				return cme.getRef();
		}
		return null;
	}
}
