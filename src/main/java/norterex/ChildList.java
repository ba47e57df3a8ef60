/*
 * Holds a node's children under the object's lock: readers get an unmodifiable view, and a writer
 * swaps out every child of one class for a new batch in a single locked step.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Partially implemented {@link MergeStatus} node for graph.
 * Contains the logic for holding thread-safe references to a list of children.
 */
public abstract class ChildList implements MergeStatus
{
	private final List children = new ArrayList();

	public final synchronized List getChildren()
	{
		List list = Collections.unmodifiableList(children);
		if(list == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return list;
	}

	public final synchronized void replaceOfType(List list, Class type)
	{
		Iterator it;
		if(list == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if(type == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));

		// Example: with children [a, b] where only a is an instance of type, replaceOfType([c],
		// type) leaves [b, c], so new items go after the kept ones.
		it = children.iterator();
		while(it.hasNext()) 
		{
			Object o = it.next();
			if(type.isInstance(o))
				it.remove();
		}

		children.addAll(list);
	}
}
