/*
 * Turns one SelectionState2 snapshot into a SortedMultiMap whose keys are group nodes and whose
 * values are the refs under them. buildGraph first adds a key per selected remote, then classifies
 * each ref with RefCategory3.classify and files it under a lazily created group; Git Flow refs are
 * gathered into sets and placed only after the flow config supplies their prefixes. Remote refs
 * pulled out of flow groups by extractMatchingRefs are reclassified without flow and filed under
 * their remote. Group and remote nodes live in fields across builds, so node identity holds from
 * one rebuild to the next.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the tree of refs, categorizing them in buckets ("Local Branches", etc.) and grouping them
 * according to the Git Flow model if one is configured.
 */
public final class RefGraphBuilder implements GroupingStrategy
{
	/**
	 * Group priorities, each read through ConfigReader under a branches.priority key with 0, 1000
	 * and a per-group number passed alongside; they go into the group node constructors below, and
	 * anchorPriority, pluginsPriority and remotesPriority are visible outside this class.
	 */
	public static final int anchorPriority = ConfigReader.getInt("branches.priority.anchor", 0, 1000, 0);
	public static final int pluginsPriority = ConfigReader.getInt("branches.priority.plugins", 0, 1000, 0);
	private static final int flowFeaturesPriority = ConfigReader.getInt("branches.priority.flowFeatures", 0, 1000, 10);
	private static final int flowHotfixesPriority = ConfigReader.getInt("branches.priority.flowHotfixes", 0, 1000, 11);
	private static final int flowReleasesPriority = ConfigReader.getInt("branches.priority.flowReleases", 0, 1000, 12);
	private static final int flowSupportsPriority = ConfigReader.getInt("branches.priority.flowSupports", 0, 1000, 13);
	private static final int localBranchesPriority = ConfigReader.getInt("branches.priority.localBranches", 0, 1000, 20);
	static final int remotesPriority = ConfigReader.getInt("branches.priority.remotes", 0, 1000, 30);
	private static final int tagsPriority = ConfigReader.getInt("branches.priority.tags", 0, 1000, 40);
	private static final int stashesPriority = ConfigReader.getInt("branches.priority.stashes", 0, 1000, 50);
	private static final int metaRefsPriority = ConfigReader.getInt("branches.priority.metaRefs", 0, 1000, 60);
	private static final int otherRefsPriority = ConfigReader.getInt("branches.priority.otherRefs", 0, 1000, 70);
	private static final int insignificantMergesPriority = ConfigReader.getInt("branches.priority.insignificantMerges", 0, 1000, 80);
	private static final int lostHeadsPriority = ConfigReader.getInt("branches.priority.lostHeads", 0, 1000, 90);

	/**
	 * Maps a RemoteName built from a remote's URL to its RemoteEntry; entries are only added,
	 * never removed, so a remote seen in a later build gets the same node back.
	 */
	private final Map nodesByKey;
	private final boolean includeRemoteHeads;
	private final boolean anchorEnabled;
	private final boolean stashesEnabled;
	private final boolean recyclableEnabled;
	private final boolean insignificantMergesEnabled;
	private final MetaRefsPolicy metaRefsFilter;
	private final RefGraphHook pluginHook;

	/**
	 * Group nodes are created lazily and then reused on every rebuild, so identity checks such as
	 * isBranchesGroup stay valid between builds.
	 */
	private Branch anchorGroup;
	private SpecialRefGroup featuresGroup;
	private SpecialRefGroup hotfixesGroup;
	private SpecialRefGroup releasesGroup;
	private SpecialRefGroup supportsGroup;
	private Branch localBranchesGroup;
	private Branch stashesGroup;
	private Branch tagsGroup;
	private Branch metaRefsGroup;
	private Branch otherRefsGroup;
	private Branch recyclableGroup;
	private Branch insignificantMergesGroup;

	/**
	 * @param includeRemoteHeads see {@link RefCategory3#classify(RefName, boolean, GitFlowConfig, RepositoryConfig2)}
	 * @param recyclableEnabled true if lost heads should be shown
	 */
	public RefGraphBuilder(boolean includeRemoteHeads, boolean anchorEnabled, boolean stashesEnabled, boolean recyclableEnabled, boolean insignificantMergesEnabled, MetaRefsPolicy metaRefs, RefGraphHook pluginHook)
	{
		// Only pluginHook is checked; metaRefs is stored as given and is consulted only when a ref
		// classifies as META.
		if (pluginHook == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
		this.nodesByKey = new HashMap();
		this.includeRemoteHeads = includeRemoteHeads;
		this.anchorEnabled = anchorEnabled;
		this.stashesEnabled = stashesEnabled;
		this.recyclableEnabled = recyclableEnabled;
		this.insignificantMergesEnabled = insignificantMergesEnabled;
		this.metaRefsFilter = metaRefs;
		this.pluginHook = pluginHook;
	}

	public SortedMultiMap buildGraph(SelectionState2 input)
	{
		if (input == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		Branch objects;
		List entries;
		Map byName;
		SortedMultiMap result = new SortedMultiMap();
		entries = input.getSelectedItems();
		byName = new HashMap();
		// Every selected item is cast to RemoteUrlEntry and becomes a key even if no ref lands
		// under it; byName holds just this build's remotes for addToGroup.
		Iterator remoteIt = entries.iterator();
		for(;;)
		{
			RemoteEntry remote;
			RemoteUrlEntry it;
			if (!remoteIt.hasNext()) break;
			it = (RemoteUrlEntry)remoteIt.next();
			RemoteName url = new RemoteName(it.getUrl());
			remote = (RemoteEntry)nodesByKey.get(url);
			if (remote == null)
			{
				remote = new RemoteEntry(it);
				nodesByKey.put(url, remote);
			}
			// Reused nodes are refreshed too, so a node found in nodesByKey carries this build's
			// remote data.
			remote.setRemote(it);
			result.addKey(remote);
			byName.put(url, remote);
		}

		// The anchor group becomes a key, but this method files no refs under it.
		if(anchorEnabled)
		{
			if (anchorGroup == null)
				anchorGroup = new CountedItem("Anchor Commit", anchorPriority, SortOrder.BY_NAME);
			result.addKey(anchorGroup);
		}

		entries = input.getItems();
		GitFlowConfig flow = input.getOwner();
		Set features = new HashSet();
		Set hotfixes = new HashSet();
		Set releases = new HashSet();
		Set supports = new HashSet();

		RepositoryConfig2 config = input.getSettings();

		Iterator br;
		Pair pair;
		RefCategory3 type;
		br = entries.iterator();
		while (br.hasNext())
		{
			CommitLogEntry cme = (CommitLogEntry)br.next();
			RefName name = cme.getRef();
			// The pair holds the category and, for REMOTE refs, a RemoteName; a null pair drops
			// the ref from the graph.
			pair = RefCategory3.classify(name, includeRemoteHeads, flow, config);
			if (pair == null)
				continue;

			type = (RefCategory3)pair.getFirst();
			if (type == RefCategory3.HEAD)
			{
				// HEAD refs go under the null key, outside any group.
				result.addForKey(null, cme);
			}
			else if (type == RefCategory3.FLOW_FEATURES)
			{
				// Flow refs wait in sets because their group nodes need the prefixes from flow,
				// read after this loop.
				features.add(cme);
			}
			else if (type == RefCategory3.FLOW_HOTFIXES)
			{
				hotfixes.add(cme);
			}
			else if (type == RefCategory3.FLOW_RELEASES)
			{
				releases.add(cme);
			}
			else if (type == RefCategory3.FLOW_SUPPORTS)
			{
				supports.add(cme);
			}
			else if (type == RefCategory3.LOCAL_BRANCHES)
			{
				objects = getLocalBranchesGroup();
				result.addForKey(objects, cme);
			}
			else if (type == RefCategory3.TAGS)
			{
				objects = getTagsGroup();
				result.addForKey(objects, cme);
			}
			else if (type == RefCategory3.META)
			{
				// When the policy hides meta refs they are dropped entirely and no Meta Refs key
				// is added.
				if(metaRefsFilter.isMetaRefsShown())
				{
					objects = getMetaRefsGroup();
					result.addForKey(objects, cme);
				}
			}
			else if (type == RefCategory3.OTHER_REFS)
			{
				objects = getOtherRefsGroup();
				result.addForKey(objects, cme);
			}
			else
			{
				// Any other category fails the assertion, so a category added to RefCategory3
				// needs its own branch above.
				Preconditions.assertTrue(type == RefCategory3.REMOTE);
				addToGroup(result, byName, cme, (RemoteName)pair.getSecond());
			}
		}

		if(flow != null)
		{
			Set extracted = new HashSet();
			// Copies the HEAD entries so extractMatchingRefs can remove from them, then replaces
			// the null key's values with what remains; the removed remote refs join extracted.
			entries = new ArrayList(result.get(null, false));
			extracted.addAll(extractMatchingRefs(entries));
			result.removeKey(null);
			result.addAll(null, entries);

			// ensureGroup returns the node from an earlier build unchanged, keeping its first
			// prefix; addGroupNodes strips matching remote refs from each set before filing the
			// rest.
			featuresGroup = ensureGroup("Features", flowFeaturesPriority, false, flow.getFeaturePrefix(), featuresGroup);
			addGroupNodes(features, featuresGroup, result, extracted);

			hotfixesGroup = ensureGroup("Hotfixes", flowHotfixesPriority, false, flow.getHotfixPrefix(), hotfixesGroup);
			addGroupNodes(hotfixes, hotfixesGroup, result, extracted);
			releasesGroup = ensureGroup("Releases", flowReleasesPriority, false, flow.getReleasePrefix(), releasesGroup);
			addGroupNodes(releases, releasesGroup, result, extracted);
			supportsGroup = ensureGroup("Supports", flowSupportsPriority, false, flow.getSupportPrefix(), supportsGroup);
			addGroupNodes(supports, supportsGroup, result, extracted);

			// Extracted refs are reclassified with a null flow config; only those that come back
			// as REMOTE are filed again, under their remote or Other Refs, and any other result
			// drops the ref.
			GitFlowConfig bestFlow = null;

			for(Iterator it = extracted.iterator(); it.hasNext();)
			{
				CommitLogEntry cme = (CommitLogEntry) it.next();
				RefName name = cme.getRef();
				pair = RefCategory3.classify(name, includeRemoteHeads, bestFlow, config);
				type = pair != null ? (RefCategory3) pair.getFirst() : null;
				if(type == RefCategory3.REMOTE)
					addToGroup(result, byName, cme, (RemoteName) Preconditions.assertNotNull(pair.getSecond()));
			}
		}
		if(stashesEnabled)
		{
			// Every excluded item is cast to StashEntry and listed under Stashes, which sorts by
			// date rather than name.
			List stashes = input.getExcludedItems();
			br = stashes.iterator();
			while (br.hasNext())
			{
				StashEntry cme = (StashEntry)br.next();
				objects = getStashesGroup();
				result.addForKey(objects, cme);
			}
		}

		// The hook gets the ignored items and the map before the trailing groups are added.
		pluginHook.addExtraNodes(input.getIgnoredItems(), result);
		// Recyclable Commits and Insignificant Merges are added as keys only; this method files
		// nothing under them.
		if(recyclableEnabled)
		{
			if (recyclableGroup == null)
				recyclableGroup = new CountedItem("Recyclable Commits", lostHeadsPriority, SortOrder.BY_NAME);
			result.addKey(recyclableGroup);
		}
		if(insignificantMergesEnabled)
		{
			if(insignificantMergesGroup == null)
				insignificantMergesGroup = new CountedItem("Insignificant Merges", insignificantMergesPriority, SortOrder.BY_NAME);
			result.addKey(insignificantMergesGroup);
		}

		if(result == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return result;
	}

	@Override
	public boolean isBranchesGroup(Branch d)
	{
		if(d == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		// Identity check against the cached node, so it stays false until some build has filed a
		// local branch and created the group.
		return d == localBranchesGroup;
	}

	@Override
	public Branch selectGroup(Set localCommits)
	{
		if(localCommits == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		// Returns the Local Branches node whatever localCommits holds; it is null until a build
		// has filed a local branch.
		return localBranchesGroup;
	}

	@Override
	public Comparator getComparator()
	{
		return null;
	}

	@Override
	public List getChildren(MergeStatus l)
	{
		List children;
		if(l == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		// Only ChildList nodes report children; any other MergeStatus yields an empty list.
		children = l instanceof ChildList ? ((ChildList)l).getChildren() : Collections.emptyList();
		if(children == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return children;
	}

	@Override
	public List getGroupChildren(Branch d)
	{
		List children;
		if(d == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		// Only CountedItem groups report items; any other Branch yields an empty list.
		children = d instanceof CountedItem ? ((CountedItem)d).getItems() : Collections.emptyList();
		if(children == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return children;
	}

	private void addToGroup(SortedMultiMap result, Map nodes, CommitLogEntry commit, RemoteName key)
	{
		// A null key, or a remote absent from this build's selected remotes, sends the ref to
		// Other Refs.
		Branch group =  key != null ? (RemoteEntry)nodes.get(key) : null;
		if(group == null)
			group = getOtherRefsGroup();
		result.addForKey(group, commit);
	}

	private void addGroupNodes(Set commits, Branch group, SortedMultiMap view, Set accumulator)
	{
		// Example: with commits {A, R} where A's parents target is R's ref and R's ref has a
		// remote, R moves into accumulator and only A is filed under group.
		accumulator.addAll(extractMatchingRefs(commits));
		Iterator it = commits.iterator();
		while(it.hasNext())
		{
			CommitLogEntry cme = (CommitLogEntry) it.next();
			view.addForKey(group, cme);
		}
	}

	private Set extractMatchingRefs(Collection items)
	{
		// First pass collects every CommitLogEntry and the ref of each non-null parents target;
		// other items are skipped but must still cast to MergeStatus.
		Set refs = new HashSet();
		Set nodes = new HashSet();
		Iterator it = items.iterator();
		Set result;
		while(it.hasNext())
		{
			MergeStatus l = (MergeStatus) it.next();
			if((l instanceof CommitLogEntry))
			{
				CommitLogEntry cme = (CommitLogEntry) l;
				nodes.add(cme);
				RefTarget target = cme.getParents();
				if(target != null)
					refs.add(target.getRef());
			}
		}
		result = new HashSet();
		it = nodes.iterator();
		// Second pass walks the separate nodes set, so removals from items do not disturb the
		// iteration; items must be a mutable collection.
		while(it.hasNext())
		{
			CommitLogEntry cme = (CommitLogEntry) it.next();
			RefName name = cme.getRef();
			// Only refs with a remote are candidates; a local ref stays even when another entry
			// targets it.
			if(name.getRemote() != null)
			{
				if(refs.contains(name))
				{
					items.remove(cme);
					result.add(cme);
				}
			}
		}
		return result;
	}

	private SpecialRefGroup ensureGroup(String label, int order, boolean byDate, String prefix, SpecialRefGroup existing)
	{
		// A group from an earlier build is returned as is; the label, order, sort and prefix
		// passed now are ignored.
		SpecialRefGroup group = existing;
		if(group == null)
			group = new SpecialRefGroup(label, order, byDate, prefix);
		return group;
	}

	private Branch getLocalBranchesGroup()
	{
		if (localBranchesGroup == null)
			localBranchesGroup = new CountedItem("Local Branches", localBranchesPriority, SortOrder.BY_NAME);
		return localBranchesGroup;
	}

	private Branch getTagsGroup()
	{
		if(tagsGroup == null)
			tagsGroup = new CountedItem("Tags", tagsPriority, SortOrder.BY_NAME);
		return tagsGroup;
	}

	private Branch getStashesGroup()
	{
		if (stashesGroup == null)
			stashesGroup = new CountedItem("Stashes", stashesPriority, SortOrder.BY_DATE);
		return stashesGroup;
	}

	private Branch getMetaRefsGroup()
	{
		if(metaRefsGroup == null)
			metaRefsGroup = new CountedItem("Meta Refs", metaRefsPriority, SortOrder.BY_NAME);
		return metaRefsGroup;
	}

	private Branch getOtherRefsGroup()
	{
		if(otherRefsGroup == null)
			otherRefsGroup = new CountedItem("Other Refs", otherRefsPriority, SortOrder.BY_NAME);
		return otherRefsGroup;
	}

	@Override
	public SortedMultiMap buildTree(Object input)
	{
		// A non-SelectionState2 input fails the cast with ClassCastException; null passes the cast
		// and buildGraph then rejects it.
		return buildGraph((SelectionState2) input);
	}
}
