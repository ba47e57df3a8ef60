/*
 * Builds the log tree's root model from a repository view. populateGraph registers ref, category,
 * stash and remote keys against commit ids in a LocationIndex. collectSelectable picks the default
 * root keys, and resolveCommits turns a chosen key set into visible nodes plus commit ids. The
 * three overrides at the end send the base class's resolveRoots, collectRoots and buildState calls
 * to those methods by casting the LayoutRevision to RepositoryView, so only RepositoryView
 * instances may reach them. The includeSpecial flag, fixed at construction, decides which
 * pseudo-category is added as a negated key and how head and root revision enter the result.
 */
package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class GitLogBuilder extends RootsModel
{
    private static final Logger2 LOG =
            LoggerFactory.getLogger( "norterex.log.root" );

    /**
     * Passed to the base class and also returned by getTreeState, where GitLogController writes
     * updated roots into it.
     */
    private final LogRootSettings treeState;
    private final GitLogSettings settings;
    /**
     * When true, extended roots are offered and recyclable commits are negated; when false,
     * insignificant merges are negated and the head commit is always included.
     */
    private final boolean includeSpecial;
    /**
     * Notified through onChange once refs and stashes are in the graph, before remotes without
     * refs are unregistered.
     */
    private final RepositoryHooks labelResolver;

    public GitLogBuilder( LogRootSettings treeState,
                          GitLogSettings settings,
                          boolean includeSpecial,
                          @NotNull RepositoryHooks labelResolver )
    {
        super( treeState );
        this.treeState = treeState;
        this.settings = settings;
        this.includeSpecial = includeSpecial;
        this.labelResolver = labelResolver;
    }

    @NotNull
    protected Defaults collectSelectable( @NotNull RepositoryView log,
                                          LogRootSettings rootSettings )
    {
        // Holds NodeColumn keys; duplicates collapse through each key type's equals, e.g. two
        // LocalRef keys for one RefName.
        Set s = new HashSet();

        LocationIndex graph = computeGraph( log );

        // Only the stored base roots that filterRoots keeps for the freshly computed graph are
        // carried over.
        s.addAll( filterRoots( graph, rootSettings.getBaseRoots() ).getNodes() );

        // HEAD is added whatever the stored roots say.
        s.add( new LocalRef( RefName.head ) );

        RevisionId anchorId = log.getCurrentRevision();
        // Mirrors populateGraph, which registers ANCHOR only when a current revision exists.
        if ( anchorId != null ) {
            s.add( RefCategory2.ANCHOR );
        }

        if ( includeSpecial ) {
            s.addAll( filterRoots( graph,
                    rootSettings.getExtendedRoots() ).getNodes() );

            // The plain key is removed before its negated form is added, so the set never holds
            // both.
            s.remove( RefCategory2.RECYCLABLE_COMMITS );
            s.add( new NegatedRef(
                    RefCategory2.RECYCLABLE_COMMITS ) );
        } else {
            s.remove( RefCategory2.INSIGNIFICANT_MERGES );
            s.add( new NegatedRef(
                    RefCategory2.INSIGNIFICANT_MERGES ) );
        }
        return Defaults.of( s );
    }

    protected void populateGraph( @NotNull RepositoryView log, @NotNull LocationIndex graph )
    {
        // Collects the first commit the iterator yields for each ref name; a later entry with the
        // same ref is ignored.
        Set refs = log.getRefNames();
        Map commits = log.getLabelMap();
        Map refCommits = new HashMap();

        for ( Iterator it = refs.iterator();
              it.hasNext(); ) {
            RefTarget entry = (RefTarget) it.next();
            RefName ref = entry.getRef();

            if ( !refCommits.containsKey( ref ) ) {
                refCommits.put( ref, entry.getCommitId() );
            }
        }

        // The anchor uses the current revision as both its commit and its old commit.
        RevisionId anchorId = log.getCurrentRevision();
        if ( anchorId != null ) {
            graph.register( RefCategory2.ANCHOR,
                    anchorId, anchorId );
        }

        RevisionId head = log.getHead();
        if ( head != null ) {
            graph.register( new LocalRef( RefName.head ),
                    head, head );
        }

        // Done before the loop below, which registers local branches with this category as alias.
        graph.unregister( RefCategory2.LOCAL_BRANCHES );

        GitFlowConfig flowCfg = log.getConfig();
        Map remotes = new HashMap();
        ParentChildIndex tree = log.getRefTree();
        boolean trackedBranches = settings.isIncludeTrackedBranches();

        for ( Iterator it = refCommits.keySet().iterator();
              it.hasNext(); ) {
            RefName ref = (RefName) it.next();

            // A null pair means classify rejected the ref, so it gets no key at all; for remotes
            // the second element carries the remote name.
            Pair pair = RefCategory3.classify( ref, false,
                    flowCfg, log.getStats() );
            if ( pair == null ) {
                continue;
            }
            RevisionId commit = (RevisionId) refCommits.get( ref );

            NodeColumn key = LocalRef.of( ref );
            NodeColumn alias = null;

            RefCategory3 type = (RefCategory3) pair.getFirst();
            RefCategory2 category = null;
            boolean gitFlowRelated = false;

            // Flow categories and local branches set both a category and gitFlowRelated; HEAD only
            // sets gitFlowRelated and keeps a null alias; tags, meta and other refs get an alias
            // only.
            if ( type == RefCategory3.HEAD ) {
                gitFlowRelated = true;
            } else if ( type == RefCategory3.FLOW_FEATURES ) {
                category = RefCategory2.FEATURES;
                gitFlowRelated = true;
            } else if ( type == RefCategory3.FLOW_HOTFIXES ) {
                category = RefCategory2.HOTFIXES;
                gitFlowRelated = true;
            } else if ( type == RefCategory3.FLOW_RELEASES ) {
                category = RefCategory2.RELEASES;
                gitFlowRelated = true;
            } else if ( type == RefCategory3.FLOW_SUPPORTS ) {
                category = RefCategory2.SUPPORTS;
                gitFlowRelated = true;
            } else if ( type == RefCategory3.LOCAL_BRANCHES ) {
                category = RefCategory2.LOCAL_BRANCHES;
                gitFlowRelated = true;
            } else if ( type == RefCategory3.TAGS ) {
                alias = RefCategory2.LOCAL_TAGS;
            } else if ( type == RefCategory3.META ) {
                alias = RefCategory2.META_REFS;
            } else if ( type == RefCategory3.OTHER_REFS ) {
                alias = RefCategory2.OTHER_REFS;
            } else {
                // Any type not matched above must be REMOTE, otherwise this check fails.
                Preconditions.checkState( type == RefCategory3.REMOTE );

                RemoteName remote = (RemoteName) pair.getSecond();
                if ( remote != null ) {
                    // One RemoteRef per remote is cached in remotes, so all refs of a remote share
                    // one alias and the cleanup loop below can skip that remote.
                    RemoteRef remoteRef = (RemoteRef) remotes.get( remote );
                    if ( remoteRef == null ) {
                        remoteRef = new RemoteRef( remote );
                        remotes.put( remote, remoteRef );
                    }
                    alias = remoteRef;
                } else {
                    // The ref is still registered under its own key, only without an alias.
                    LOG.debug( "Remote ref '" + ref
                            + "' has no remote set, ignored." );
                }
            }

            if ( category != null ) {
                alias = category;
            }
            // The commit from getRefNames is registered as the current target and the label map's
            // commit for the same ref as the old one; alias may be null.
            graph.registerWithAlias( key, commit,
                    findCommit( ref, commits ), alias );

            // With tracked branches on, a branch ref also gets the commit of its parent in the ref
            // tree, under its key and under its category; if the parent has no commit in
            // refCommits, nothing is added.
            if ( gitFlowRelated && ref.isBranch() && trackedBranches ) {
                RefName tracked = tree.getParent( ref );
                RevisionId trackedCommit = (RevisionId) refCommits.get( tracked );
                if ( trackedCommit != null ) {
                    RevisionId trackedOldCommit = tracked != null
                            ? findCommit( tracked, commits ) : null;

                    graph.register( key, trackedCommit, trackedOldCommit );
                    if ( category != null ) {
                        graph.register( category, trackedCommit, trackedOldCommit );
                    }
                }
            }
        }

        // Cleared before each stash commit is registered again with STASHES as alias.
        graph.unregister( RefCategory2.STASHES );

        StashLookup stashes = log.getSortOrder();

        for ( Iterator it = stashes.getCommits().iterator();
              it.hasNext(); ) {
            RevisionId commit = (RevisionId) it.next();
            // Every commit listed by the stash lookup must have a stash entry, or checkNotNull
            // fails.
            StashEntry2 stash = (StashEntry2)
                    Preconditions.checkNotNull( stashes.getStashEntry( commit ) );

            StashRef key = StashRef.of( stash );
            graph.registerWithAlias( key, commit, commit,
                    RefCategory2.STASHES );
        }

        this.labelResolver.onChange( log, graph );

        // Remotes are drawn from both remote lists; putting each new RemoteRef into remotes stops
        // a remote that appears twice from being handled twice.
        List allRemotes =
                CollectionSorter.union( new List[]{log.getStats().getRemotes(),
                        log.getStats().getRemoteBranches()} );

        for ( Iterator it = allRemotes.iterator(); it.hasNext(); ) {
            Remote remote = (Remote) it.next();
            RemoteName key = remote.getRefName();

            // Remotes that already own a RemoteRef from a classified ref are left as registered.
            if ( remotes.get( key ) != null ) {
                continue;
            }

            // A remote with no classified ref gets a fresh key that is only unregistered here,
            // never registered.
            RemoteRef remoteRef = new RemoteRef( key );
            remotes.put( key, remoteRef );

            graph.unregister( remoteRef );
        }

        // Both pseudo-categories end unregistered.
        graph.unregister( RefCategory2.INSIGNIFICANT_MERGES );
        graph.unregister( RefCategory2.RECYCLABLE_COMMITS );
    }

    @NotNull
    public Pair resolveCommits( @NotNull Defaults roots,
                                @NotNull RepositoryView log,
                                @NotNull LocationIndex graph )
    {
        // visible gathers RepositoryNode objects and commits gathers RevisionId values; the pair
        // returns them in that order.
        Set visible = new HashSet();
        Set commits = new HashSet();
        // Without includeSpecial the head commit always counts, even when no root key points at
        // it.
        if ( !includeSpecial ) {
            RevisionId head = log.getHead();
            if ( head != null ) {
                commits.add( head );

                RepositoryNode headCommit =
                        log.findRevision( head );
                if ( headCommit != null ) {
                    visible.add( headCommit );
                }
            }
        }

        RepositoryNode rc =
                log.findRootRevision();

        // The root revision goes into visible only, never into commits; with includeSpecial it
        // needs HEAD among the roots.
        if ( rc != null ) {
            if ( !includeSpecial || roots.getNodes().contains(
                    new LocalRef( RefName.head ) ) ) {
                visible.add( rc );
            }
        }

        // Matching uses RefCategory2.equals, which demands the same class, so a NegatedRef
        // wrapping this key does not trigger this branch.
        if ( roots.getNodes().contains( RefCategory2.RECYCLABLE_COMMITS ) ) {
            Set c = new HashSet();
            // Ignored commit ids that findRevision cannot resolve are dropped from both sets.
            for ( Iterator it = log.getCache().getIgnored()
                    .iterator(); it.hasNext(); ) {
                RevisionId commitId = (RevisionId) it.next();

                RepositoryNode ci = log.findRevision( commitId );
                if ( ci != null ) {
                    c.add( ci );
                }
            }
            visible.addAll( c );
            for ( Iterator it = c.iterator(); it.hasNext(); ) {
                RepositoryNode ci = (RepositoryNode) it.next();
                commits.add( ci.getObjectId() );
            }
        }

        // Each root key adds all its target ids to commits, but only ids that resolve to a node
        // reach visible.
        for ( Iterator it = roots.getNodes().iterator();
              it.hasNext(); ) {
            NodeColumn key = (NodeColumn) it.next();
            Set ids = graph.getTargets( key );

            commits.addAll( ids );

            for ( Iterator iid = ids.iterator();
                  iid.hasNext(); ) {
                RevisionId commitId = (RevisionId) iid.next();

                RepositoryNode ci =
                        log.findRevision( commitId );
                if ( ci != null ) {
                    visible.add( ci );
                }
            }
        }

        Pair v = new Pair( visible, commits );
        return v;
    }

    /**
     * False before initialization; like resolveCommits, it matches only the plain key, not a
     * negated one.
     */
    public boolean hasRecyclableCommits()
    {
        return isInitialized() && getRoots().getNodes().contains(
                RefCategory2.RECYCLABLE_COMMITS );
    }

    public boolean hasInsignificantMerges()
    {
        return isInitialized() && getRoots().getNodes().contains(
                RefCategory2.INSIGNIFICANT_MERGES );
    }

    public LogRootSettings getTreeState()
    {
        return treeState;
    }

    public boolean isGroupCommitsByBranch()
    {
        return settings.isGroupCommitsByBranch();
    }

    /**
     * The label map is keyed by ref name and holds nodes; a missing ref yields null, which the
     * graph receives as the old commit.
     */
    private static RevisionId findCommit( RefName name, Map commits )
    {
        RepositoryNode ci = (RepositoryNode) commits.get( name );

        return ci != null ? ci.getObjectId() : null;
    }

    @Override
    protected Defaults resolveRoots( LayoutRevision cache, LogRootSettings rootSettings )
    {
        return collectSelectable( (RepositoryView) cache, rootSettings );
    }

    @Override
    protected void collectRoots( LayoutRevision cache, LocationIndex graph )
    {
        populateGraph( (RepositoryView) cache, graph );
    }

    @Override
    public Pair buildState( Defaults roots, LayoutRevision cache, LocationIndex graph )
    {
        return resolveCommits( roots, (RepositoryView) cache, graph );
    }
}
