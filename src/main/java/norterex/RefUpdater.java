/*
 * Writes branch refs of a JGit repository: it moves a ref to a commit, deletes the ref when the
 * commit is null, or links it symbolically to another ref. updateRef2, updateRefTo and the
 * instance's execute all go through updateRefWithLog, while setHead and symbolic restores use
 * linkHead. restoreRefChecked first checks whether HEAD resolves to the ref. If it does, and
 * HEAD's commit differs from the target, it aborts the merge handler, detaches HEAD and lets the
 * handler apply the target. It then puts HEAD's old target back and finally writes the ref.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.RefUpdate.Result;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

/**
 * Moves or deletes a branch ref through JGit and turns IOExceptions into NorteRexException.
 */
public class RefUpdater
  extends RepoOperation
  {
    private final BranchName target;
    private final Commit commit;

    /**
     * Deletes the ref.
     * @return Previous state.
     */
    public static Commit updateRef2( final EolConverter repo, final BranchName name )
      {
        // A null state sends updateRefWithLog down its delete branch; hard is true, so a symbolic
        // name is detached rather than followed.
        return RefUpdater.updateRefTo( repo, name, null, true );
      }

    /**
     * @return Previous state.
     */
    @SneakyThrows
    public static Commit updateRefTo( final EolConverter repo, final BranchName name, @Nullable final Commit state, final boolean hard )
      {
        // @SneakyThrows lets the NorteRexException from updateRefWithLog escape without a declared
        // throws clause.
        return RefUpdater.updateRefWithLog( repo, name, state, hard, null, null );
      }

    /**
     * @return Previous state.
     */
    public static Commit updateRefWithLog( final EolConverter repo, final BranchName name, @Nullable final Commit state, final boolean hard, @Nullable final PersonIdent ident, @Nullable final String logMessage ) throws NorteRexException
      {
        try
          {
            final Repository rep = repo.getRepository();
            // The second argument is JGit's detach flag: when it is true, a symbolic ref such as
            // HEAD is updated itself instead of the ref it points to.
            final RefUpdate ru = rep.updateRef( name.getRefName().getFullName(), hard );
            final ObjectId currentObject = state != null ? state.getObjectId() : null;
            if( ident != null )
              {
                ru.setRefLogIdent( ident );
                // The reflog identity and message are set only when an identity is given; true
                // makes JGit append the result status to the message.
                ru.setRefLogMessage( logMessage, true );
              }
            final Result rc;
            // With no object id to write, the ref is deleted; otherwise forceUpdate moves it
            // whether or not the move is a fast-forward.
            if( currentObject == null )
              {
                ru.setForceUpdate( true );
                rc = ru.delete();
              }
            else
              {
                ru.setNewObjectId( currentObject );
                rc = ru.forceUpdate();
              }
            // These four results count as success and return the old id; for example, deleting an
            // existing branch normally reports FORCED and yields the commit it pointed at. Any
            // other result becomes an IOException, which the catch wraps.
            if( rc == Result.FAST_FORWARD ||
                rc == Result.FORCED ||
                rc == Result.NEW ||
                rc == Result.NO_CHANGE )
              return Commit.of( ru.getOldObjectId() );
            throw new IOException( "Could not update '" + name + "' to " + state );
          }
        catch( final IOException e )
          {
            throw NorteRexException.wrap( e );
          }
      }

    public static void setHead( final EolConverter repo, final BranchName name ) throws NorteRexException
      {
        RefUpdater.linkHead( repo, BranchName.HEAD, name );
      }

    public static void restoreRef( final EolConverter repo, final BranchName name, final BridgeRefTarget target ) throws NorteRexException
      {
        // A commit target moves the ref without detaching; a symbolic target links the ref to that
        // name; any other target throws UnsupportedOperationException.
        if( target.isCommit() )
          RefUpdater.updateRefTo( repo, name, target.getCommit(), false );
        else if( target.isSymbolic() )
          RefUpdater.linkHead( repo, name, target.getSymbolicRef() );
        else
          throw new UnsupportedOperationException();
      }

    /**
     * A symbolic name is compared with HEAD by what it points at, while the name itself is
     * restored.
     */
    public static void restoreRefChecked( @NotNull final EolConverter repo, @NotNull final BranchName name, @NotNull final BridgeRefTarget target, @NotNull final MergeHandler mh ) throws NorteRexException
      {
        RefUpdater.restoreIfChanged( repo, name, target, mh );
      }

    public RefUpdater( final EolConverter conv, final BranchName target, @Nullable final Commit commit )
      {
        super( conv );
        this.target = target;
        this.commit = commit;
      }

    @Override
    protected void execute( final ProgressMonitor2 monitor )
      {
        // Writes the configured branch to the commit without detaching; a null commit deletes the
        // branch.
        RefUpdater.updateRefTo( services, target, commit, false );
      }

    @Override
    protected void validate()
      {
        SvnLog.assertTrue( target != null );
      }

    private static void restoreIfChanged( @NotNull final EolConverter repo, @NotNull final BranchName name, @NotNull final BridgeRefTarget target, @NotNull final MergeHandler mh ) throws NorteRexException
      {
        // updateAndRestore runs while the ref still holds its old value, so its HEAD comparison
        // sees the current state; restoreRef then writes the ref itself.
        RefUpdater.updateAndRestore( repo, name, target, mh );
        RefUpdater.restoreRef( repo, name, target );
      }

    private static BranchName resolveLeaf( final EolConverter repo, final BranchName branch )
      {
        // Follows symbolic links to the final ref and wraps that ref's full name as a BranchName.
        return BranchName.of( RefUpdater.resolveRef( repo.getRepository(), branch ).getName() );
      }

    private static void updateAndRestore( @NotNull final EolConverter repo, @NotNull final BranchName name, @NotNull final BridgeRefTarget target, @NotNull final MergeHandler mh ) throws NorteRexException
      {
        // Acts only when the ref resolves to the same leaf as HEAD, that is, the checked-out
        // branch or HEAD itself.
        if( !RefUpdater.isHeadRef( repo, name ) )
          return;
        final Commit oldCommit = repo.resolveCommit( BranchName.HEAD );
        // Example: HEAD is on main at commit A and the target resolves to B. The handler aborts,
        // HEAD is detached at A, the handler applies B, and HEAD's previous target is restored;
        // the caller then moves main to B.
        if( !RefUpdater.sameTarget( repo, new BridgeRefTarget( oldCommit ), target ) )
          {
            mh.abort( repo );
            // HEAD's target is read before setRefCommit detaches it, so it can be put back after
            // the changes are applied.
            final BridgeRefTarget oldRef = repo.getRefTarget( BranchName.HEAD );
            RefUpdater.setRefCommit( repo, oldCommit );
            RefUpdater.applyChanges( repo, target, mh );
            RefUpdater.setRefTarget( repo, oldRef );
          }
      }

    private static boolean sameTarget( @NotNull final EolConverter repo, @NotNull final BridgeRefTarget one, @NotNull final BridgeRefTarget two )
      {
        // Both targets are resolved first, so a symbolic target and a commit match when they
        // resolve to the same value.
        return RefTargets.resolve( repo, one ).equals( RefTargets.resolve( repo, two ) );
      }

    private static void setRefCommit( @NotNull final EolConverter repo, @NotNull final Commit commit )
      {
        // Detaches HEAD onto the commit instead of moving the branch that HEAD points to.
        RefUpdater.updateRefTo( repo, BranchName.HEAD, commit, true );
      }

    private static void setRefTarget( @NotNull final EolConverter repo, @NotNull final BridgeRefTarget target ) throws NorteRexException
      {
        RefUpdater.restoreRef( repo, BranchName.HEAD, target );
      }

    private static void applyChanges( @NotNull final EolConverter repo, @NotNull final BridgeRefTarget target, @NotNull final MergeHandler mh ) throws NorteRexException
      {
        try
          {
            mh.applyChanges( repo, target, true );
          }
        catch( final IOException e )
          {
            throw NorteRexException.wrap( e );
          }
      }

    private static boolean isHeadRef( @NotNull final EolConverter repo, @NotNull final BranchName branchName )
      {
        final Repository rep = repo.getRepository();
        final Ref branchRef = RefUpdater.resolveRef( rep, branchName );
        final Ref headRef = RefUpdater.resolveRef( rep, BranchName.HEAD );
        // A missing branch gives a null leaf, which never equals HEAD's leaf.
        return headRef.equals( branchRef );
      }

    @SneakyThrows
    private static Ref resolveRef( final Repository rep, final BranchName branchName )
      {
        try
          {
            final Ref ref = rep.getRef( branchName.getRefName().getFullName() );
            // Returns null for a name that the repository does not have; otherwise returns the end
            // of any symbolic chain.
            return ref != null ? ref.getLeaf() : null;
          }
        catch( final IOException e )
          {
            throw NorteRexException.wrap( e );
          }
      }

    private static void linkHead( final EolConverter repo, final BranchName name, final BranchName target ) throws NorteRexException
      {
        try
          {
            // Identity check only: equal names held in different objects still reach the link
            // call.
            if( target == name )
              return;
            final Repository rep = repo.getRepository();
            final RefUpdate ru = rep.updateRef( name.getRefName().getFullName() );
            // link makes the name a symbolic ref to the target's full ref name; the same four
            // results as in updateRefWithLog count as success.
            final Result rc = ru.link( target.getRefName().getFullName() );
            if( rc == Result.FAST_FORWARD ||
                rc == Result.FORCED ||
                rc == Result.NEW ||
                rc == Result.NO_CHANGE )
              return;
            throw new IOException( "Could not update HEAD to " + target );
          }
        catch( final IOException e )
          {
            throw NorteRexException.wrap( e );
          }
      }
  }
