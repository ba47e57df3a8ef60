/*
 * Connects the GitLogBuilder root model to the log tree through RootSelectionModel. commitKey and
 * refKey turn tree entries into NodeColumn keys, and the setters, hideCommits and selectCommit
 * pass new root sets to updateRoots. applyRoots forwards the chosen keys plus three builder flags
 * to the GraphLogController store. Repository state is read from store.createCallbacks(), and
 * getRepoState yields null until that snapshot reports loaded. Several methods return early until
 * graphBuilder is initialized, which loadRepo requests via ensureInitialized.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GitLogController extends RootSelectionModel
{
    private final GraphLogController store;
    private final GitLogBuilder graphBuilder;
    private final RepositoryHooks labelResolver;
    private final GitLogSettings settings;

    public GitLogController( @NotNull GraphLogController store,
                             @NotNull GitLogBuilder graphBuilder,
                             @NotNull RepositoryHooks labelResolver,
                             @NotNull GitLogSettings settings )
    {
        super( graphBuilder );

        this.store = store;
        this.graphBuilder = graphBuilder;
        this.labelResolver = labelResolver;
        this.settings = settings;
    }

    /**
     * The flags are read from the builder each time, so they reflect its current roots and
     * settings.
     */
    public void updateItems( Set selectedKeys, GitLogBuilder rootBuilder )
    {
        this.store.update( selectedKeys,
                rootBuilder.hasRecyclableCommits(),
                rootBuilder.hasInsignificantMerges(),
                rootBuilder.isGroupCommitsByBranch() );
    }

    @Override
    protected NodeColumn commitKey( @NotNull MergeStatus entry )
    {
        // Ref and stash entries map to keys equal to those GitLogBuilder registers for the same
        // ref or stash commit; other entries go through the label resolver, and an unknown type or
        // a null tracker raises ConfigurationException.
        if ( entry instanceof CommitLogEntry ) {
            return LocalRef.of( ( (CommitLogEntry) entry ).getRef() );
        } else if ( entry instanceof StashEntry ) {
            return StashRef.of( ( (StashEntry) entry ).getStash() );
        } else if ( entry instanceof RefMarker ) {
            NodeColumn key = this.labelResolver.createTracker( (RefMarker) entry );
            if ( key == null ) {
                throw new ConfigurationException();
            }
            return key;
        }
        throw new ConfigurationException();
    }

    @Override
    protected NodeColumn refKey( @NotNull Branch branch )
    {
        // A new RemoteRef equals any other built for the same remote, such as the alias created in
        // populateGraph.
        if ( branch instanceof RemoteEntry ) {
            return new RemoteRef(
                    new RemoteName( ( (RemoteEntry) branch ).getRemote().getName() ) );
        }
        String name = branch.getName();
        // Names matched here differ from some category labels: "Anchor Commit" yields ANCHOR,
        // labelled "Anchor", and "Tags" yields LOCAL_TAGS, labelled "Local Tags".
        if ( "Anchor Commit".equals( name ) ) {
            return RefCategory2.ANCHOR;
        } else if ( "Local Branches".equals( name ) ) {
            return RefCategory2.LOCAL_BRANCHES;
        } else if ( "Insignificant Merges".equals( name ) ) {
            return RefCategory2.INSIGNIFICANT_MERGES;
        } else if ( "Other Refs".equals( name ) ) {
            return RefCategory2.OTHER_REFS;
        } else if ( "Meta Refs".equals( name ) ) {
            return RefCategory2.META_REFS;
        } else if ( "Recyclable Commits".equals( name ) ) {
            return RefCategory2.RECYCLABLE_COMMITS;
        } else if ( "Stashes".equals( name ) ) {
            return RefCategory2.STASHES;
        } else if ( "Tags".equals( name ) ) {
            return RefCategory2.LOCAL_TAGS;
        } else if ( "Features".equals( name ) ) {
            return RefCategory2.FEATURES;
        } else if ( "Hotfixes".equals( name ) ) {
            return RefCategory2.HOTFIXES;
        } else if ( "Releases".equals( name ) ) {
            return RefCategory2.RELEASES;
        } else if ( "Supports".equals( name ) ) {
            return RefCategory2.SUPPORTS;
        }

        // Unknown names fall back to the label resolver; a null result raises
        // ConfigurationException.
        RefCategory2 key = this.labelResolver.createProvider( branch );
        if ( key != null ) {
            return key;
        }

        throw new ConfigurationException();
    }

    @Nullable
    protected RepositoryView getRepoState()
    {
        CommitLogCache snapshot = store.createCallbacks();
        if ( !snapshot.isLoaded() ) {
            return null; // repository has not been loaded yet
        }
        return snapshot.getRepositoryView();
    }

    public void updateVisibleSets()
    {
        if ( !graphBuilder.isInitialized() ) {
            return;
        }

        // Roots are split so that special keys and ordinary keys are stored separately in
        // LogRootSettings.
        Defaults roots = graphBuilder.getRoots();
        Set commits = new HashSet();
        Set special = new HashSet();

        for ( Iterator it = roots.getNodes().iterator(); it.hasNext(); ) {
            NodeColumn elem = (NodeColumn) it.next();

            // unwrap negation, if any
            NodeColumn inner = elem instanceof NegatedRef
                    ? ( (NegatedRef) elem ).getInner() : elem;

            // Negation is unwrapped only to classify; the stored element keeps its NegatedRef
            // wrapper. Both pseudo-categories are dropped in plain and negated form, so they are
            // never persisted and only collectSelectable adds them back.
            if ( inner == RefCategory2.INSIGNIFICANT_MERGES ||
                    inner == RefCategory2.RECYCLABLE_COMMITS ) {
                continue;
            } else if ( inner instanceof StashRef ) {
                special.add( elem );
            } else if ( inner instanceof RefCategory2 &&
                    ( (RefCategory2) inner ).isSpecial() ) {
                // Among the RefCategory2 constants only STASHES is special.
                special.add( elem );
            } else {
                commits.add( elem );
            }
        }

        // This local shadows the GitLogSettings field of the same name.
        LogRootSettings settings = graphBuilder.getTreeState();

        // Special roots (stashes) are replaced only in a log of the whole repository, which shows
        // them; otherwise the stored extended roots are kept.
        settings.setRoots(
                Defaults.of( Defaults.of( commits ) ),
                this.store.createCallbacks().getOptions().isRoot()
                        ? Defaults.of( Defaults.of( special ) )
                        : settings.getExtendedRoots() );
    }

    public boolean isIncludeTrackedBranches()
    {
        return this.settings.isIncludeTrackedBranches();
    }

    public void setIncludeTrackedBranches( boolean v )
    {
        this.settings.setIncludeTrackedBranches( v );

        if ( !graphBuilder.isInitialized() ) {
            return;
        }
        // Reapplies the current roots with no newly chosen keys, so the change reaches the builder
        // and store.
        updateRoots( getCurrentRoots(), Collections.emptySet() );
    }

    public boolean isGroupCommitsByBranch()
    {
        return this.settings.isGroupCommitsByBranch();
    }

    public void setGroupCommitsByBranch( boolean v )
    {
        this.settings.setGroupCommitsByBranch( v );

        if ( !graphBuilder.isInitialized() ) {
            return;
        }
        updateRoots( getCurrentRoots(), Collections.emptySet() );
    }

    /**
     * Adds the given keys to the current roots and passes them as the chosen keys; with an empty
     * set the roots are reapplied unchanged.
     */
    public void hideCommits( @NotNull Set keys )
    {
        Defaults roots = getCurrentRoots();

        if ( keys.size() > 0 ) {
            Collection r = CollectionSorter.union(
                    new Collection[]{roots.getNodes(), keys} );
            roots = Defaults.of( r );
        }
        updateRoots( roots, keys );
    }

    @Nullable
    public RefName getAnchorCommit()
    {
        RepositoryView log = getRepoState();
        return log != null ? log.getCommitInfo() : null;
    }

    public boolean selectCommit( @NotNull RefName commit )
    {
        // Unlike getRepoState, this does not check that the snapshot is loaded, and it builds a
        // new graph on every call.
        RepositoryView log = store.createCallbacks().getRepositoryView();
        LocationIndex graph = graphBuilder.computeGraph( log );

        // Linear search over all keys for a LocalRef with the given ref; the first match becomes
        // the only root and the updateRoots result is returned, otherwise false.
        for ( Iterator it = graph.getAllKeys().iterator();
              it.hasNext(); ) {
            NodeColumn key = (NodeColumn) it.next();

            if ( key instanceof LocalRef ) {
                LocalRef logRef = (LocalRef) key;
                RefName logRefCommit = logRef.getTarget();

                if ( logRefCommit.equals( commit ) ) {
                    return updateRoots( Defaults.of( key ), Collections.singleton( key ) );
                }
            }
        }
        return false;
    }

    @Nullable
    public RevisionId getSelectedCommit()
    {
        RepositoryView log = getRepoState();
        // Returns null when the repository is not loaded or has no head.
        if ( log == null || log.getHead() == null ) {
            return null;
        }

        Set selected =
                graphBuilder.getSelectedKeys( log );
        if ( selected.isEmpty() ) {
            return null;
        }
        // With several selected nodes, the first the set's iterator yields is used.
        return ( (RepositoryNode) selected.iterator().next() ).getObjectId();
    }

    public void loadRepo( RepositoryView log )
    {
        graphBuilder.ensureInitialized( log );
    }

    @Override
    protected LayoutRevision getAnchor()
    {
        return getRepoState();
    }

    @Override
    public void applyRoots( Set selectedKeys, RootsModel model )
    {
        updateItems( selectedKeys, (GitLogBuilder) model );
    }
}
