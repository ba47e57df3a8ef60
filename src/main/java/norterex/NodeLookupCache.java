/*
 * Caches one model node for lookup by exact path and counts hits and misses. A miss empties the
 * cache, so no later lookup hits until setCachedNode stores a node again. With history
 * verification on, each hit also checks the node's parent chain against the history chain, which
 * requires setHistory to have been called.
 */
package norterex;

import static norterex.LoggerFactory.getLogger;
import static norterex.Preconditions.check;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class NodeLookupCache
{
	@NotNull
	private final static Logger2 log = getLogger("sc.vcs.model");

	private ModelVersionChain history;
	@Nullable
	private ModelNode cachedNode;

	private long hits;
	private long fails;

	public void setHistory(final ModelVersionChain history)
	{
		this.history = history;
	}

	public void setCachedNode(@NotNull final ModelNode node)
	{
		this.cachedNode = node;
	}

	@Nullable
	public ModelNode lookup(@NotNull final FilePath path)
	{
		// Logs the counters on every 10,000th lookup, starting with the very first.
		if (log.isDebugEnabled() && (hits + fails) % 10_000 == 0)
		{
			log.debug("Cache hits: " + hits + ", fails: " + fails);
		}

		if (cachedNode != null && cachedNode.getPath().equals(path))
		{
			if (RepositoryEvent.verifyHistory)
			{
				checkChain(cachedNode);
			}
			hits++;
			return cachedNode;
		}
		else
		{
			fails++;
			cachedNode = null;
			return null;
		}
	}

	public void clear()
	{
		cachedNode = null;
	}

	private void checkChain(final ModelNode node)
	{
		// Recurses up to the root, requires the root to be the history's node, then checks on the
		// way back down that each parent lists its child.
		final ModelNode parent = node.getParent();
		if (parent == null)
		{
			check(history.getNode() == node);
			return;
		}
		checkChain(parent);
		check(parent.getChildren().contains(node));
	}
}
