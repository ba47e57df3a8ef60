/*
 * Wraps one pooled Git repository together with the executor, SVN settings and path configuration
 * it was opened with, and hands out command and operation objects bound to it. The constructor
 * takes the repository handle from the configured pool, by priority when the pool allows it. The
 * SVN-side workspace is built lazily on the first getRepository call and reused after that. Most
 * factory methods check the handle's validity first, so an invalid repository fails before a
 * command object exists. close disposes the workspace if one was built, saves the handle and sets
 * the closed flag; no method here checks that flag.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

public final class LocalRepository implements GitExecutable, EolConverterProvider
{

   /**
    * Used for the priority fallback notice and for ref read failures.
    */
   private static final Logger2 LOG = LoggerFactory.getLogger("norterex.repository");

   /**
    * Supplies the repository file that is opened from the pool; it is also passed to most
    * commands.
    */
   private final RepositoryFileMapper settings;
   /**
    * Cached wrapper around config, shared by every SvnFileSystem built here and by the fetch, push
    * and commit-walker objects.
    */
   private final RepoConfig pathProvider;
   /**
    * Holds the Git executor from config; execute, getParent and getValue delegate to it.
    */
   private final GitExecutor repoOptions;
   /**
    * The directory from config; getDirectory returns the settings file instead, not this value.
    */
   private final File directory;
   /**
    * Handle acquired or opened once in the constructor and never replaced.
    */
   private final LocalRepository2 repository;
   /**
    * SVN settings from config, used to build the workspace and the stream wrapper.
    */
   private final SvnSettings workPool;
   private final RepositoryConfig config;
   private final RepositoryOpener opener;

   /**
    * Null until getRepository first runs; close closes it but does not clear it.
    */
   private EolConverter workspace;

   /**
    * Set only by close and read only by isClosed.
    */
   private boolean closed;

   /**
    * Usable (as an SVN repository, which Git-Flow and the background fetch leave alone) only when
    * the repository has a work tree and a workspace built on it reports itself valid with SVN
    * remotes. A NorteRexException counts as not usable, and the temporary workspace is always
    * disposed.
    */
   public static boolean isRepositoryUsable(@NotNull LocalRepository2 repo, @NotNull RepoConfig pathProvider)
   {
      try
      {
         if (!repo.hasWorkTree())
         {
            return false;
         }
         // Built with SvnSettings.DEFAULT, not with any configured settings.
         EolConverter workspace = EolConverter.create(repo.getWorkTree(), SvnSettings.DEFAULT,
            new SvnFileSystem(pathProvider));
         try
         {
            return workspace.isValid() && !workspace.isEmpty();
         } finally
         {
            workspace.close();
         }
      } catch (NorteRexException e)
      {
         return false;
      }
   }

   /**
    * Gets the handle for the settings file from the pool in config. A nonzero priority is honoured
    * only when the pool is a LockingRepositoryProvider; otherwise it is reset to zero with a debug
    * log, so priority 5 on a plain pool ends in an ordinary open. A ProcessException from open
    * becomes a ConfigurationException; exceptions from acquire are not caught here.
    */
   public LocalRepository(@NotNull RepositoryFileMapper settings, @NotNull RepositoryConfig config,
      @NotNull RepositoryOpener opener, int priority)
   {
      this.config = config;
      this.opener = opener;

      this.settings = settings;
      this.pathProvider = new CachedRepoConfig(config);
      this.workPool = config.getSvnSettings();
      this.repoOptions = config.getExecutor();
      this.directory = config.getDirectory();
      RepoFactory pool = config.getPool();
      if (priority != 0 && !(pool instanceof LockingRepositoryProvider))
      {
         priority = 0;

         LOG.debug("Can't set priority for pool " + pool);
      }
      File file = settings.getFile();
      if (priority != 0)
      {
         // The pool cast matches the instanceof test above, because priority stays nonzero only
         // for a LockingRepositoryProvider.
         this.repository = (LocalRepository2) ((LockingRepositoryProvider) pool).acquire(file, priority);
      } else
      {
         try
         {
            this.repository = (LocalRepository2) pool.open(file);
         } catch (ProcessException e)
         {
            throw new ConfigurationException(e);
         }
      }
   }

   /**
    * Returns the cached workspace and creates it on the first call. When the handle reports itself
    * not valid, the workspace is built from its location (the handle is cast to RepositoryEntry2).
    * Otherwise it is built from the handle's JGit repository. A NorteRexException is translated by
    * ExceptionMapper, and any throwable, including the translated one, leaves unchecked through
    * rethrow. No locking guards the lazy creation.
    */
   @Override
   @NotNull
   public EolConverter getRepository()
   {
      try
      {
         if (workspace == null)
         {
            try
            {
               if (!repository.isValid())
               {
                  workspace = EolConverter.create(((RepositoryEntry2) repository).getLocation(), workPool,
                     new SvnFileSystem(pathProvider));
               } else
               {
                  workspace = EolConverter.create(repository.getRepository(), workPool, new SvnFileSystem(pathProvider));
               }
            } catch (NorteRexException e)
            {
               throw ExceptionMapper.translate(e);
            }
         }
         return workspace;
      } catch (Throwable t)
      {
         throw rethrow(t);
      }
   }

   @NotNull
   @Override
   public Config2 getParent()
   {
      return repoOptions.getParent();
   }

   @Override
   public String getValue() throws ProcessException
   {
      return repoOptions.getValue();
   }

   /**
    * Runs the command through the Git executor and then closes the repository handle before
    * returning the exit code, whatever that code is.
    */
   @Override
   public int execute(@NotNull String command, @NotNull File directory, @NotNull OutputStream out,
      @NotNull OutputStream err, @NotNull InputStream in, String charset, CancelToken canceler,
      @NotNull CommandStartListener progressNotifier, String... args)
      throws ProcessCancelledException, ExecutableException
   {
      int ret = repoOptions.execute(command, directory, out, err, in, charset, canceler, progressNotifier, args);
      repository.close();
      return ret;
   }

   public RepositoryFileMapper getSettings()
   {
      return settings;
   }

   public RepoConfig getPathProvider()
   {
      return pathProvider;
   }

   /**
    * Returns the settings file, not the directory field taken from config.
    */
   public File getDirectory()
   {
      return settings.getFile();
   }

   public GitExecutor getRepoOptions()
   {
      return repoOptions;
   }

   public boolean isBare()
   {
      return repository.isValid();
   }

   /**
    * checkValid throws a ProcessException for an invalid handle; otherwise the same handle is
    * returned on every call.
    */
   public LocalRepository2 getValidRepository() throws ProcessException
   {
      repository.checkValid();
      return repository;
   }

   /**
    * The refs under refs/GROUP/ (for example "pulls"), each with the commit it points to.
    */
   public List getRefGroup(@NotNull String group) throws ProcessException
   {
      List result = new ArrayList();
      Repository repo = getValidRepository().getRepository();
      // One RevWalk is shared by every peel call and released in finally.
      RevWalk walk = new RevWalk(repo);
      try
      {
         for (Ref ref : repo.getRefDatabase().getRefs("refs/" + group + "/").values())
         {
            // Refs that do not peel to a commit give null and are left out.
            RevisionId commit = LocalRepository2.peelRefToCommit(repo, walk, ref);
            if (commit != null)
            {
               result.add(new BranchWithCommit(commit, RefName.of(ref.getName())));
            }
         }
      }
      catch (IOException e)
      {
         // A read failure is only logged; the refs gathered so far are still returned, possibly
         // none.
         LOG.warn("Could not read refs of '" + group + "'.", e);
      }
      finally
      {
         walk.release();
      }
      return result;
   }

   public RepositoryConfig getConfig()
   {
      return config;
   }

   public boolean isClosed()
   {
      return closed;
   }

   /**
    * Create a view of the repository with a defined current context
    *
    * @return A repository with an assigned work tree directory.
    */
   public StatusScanContext createWorkTreeView()
   {
      // Both failures, an invalid handle and a missing work tree, are ProcessExceptions that leave
      // unchecked through rethrow.
      try
      {
         LocalRepository2 repo = getValidRepository();
         if (!repo.hasWorkTree())
         {
            throw new ProcessException("Repository " + ((RepositoryEntry2) repository).getLocation() + " has no working tree.");
         }
         return new StatusScanContext(repo, repoOptions);
      } catch (Throwable t)
      {
         throw rethrow(t);
      }
   }

   /**
    * Works whether or not the workspace was ever built. The handle is saved here, not closed. A
    * second call repeats both steps.
    */
   public void close()
   {
      if (workspace != null)
      {
         workspace.close();
      }
      repository.save();
      closed = true;
   }

   public RepositoryOpener getOpener()
   {
      return opener;
   }

   /**
    * This factory and the two branch operations after it skip the validity check that most
    * factories below perform.
    */
   public GitAddOperation createAddOperation()
   {
      return new GitAddOperation(settings, this);
   }

   public GitCreateBranchOperation createBranchOperation()
   {
      // Branch and tag operations get the settings file through getDirectory rather than the
      // settings object.
      return new GitCreateBranchOperation(getDirectory(), this);
   }

   public GitDeleteBranchOperation createDeleteBranchOperation()
   {
      return new GitDeleteBranchOperation(getDirectory(), this);
   }

   public GitBranchListing createBranchListing() throws ProcessException
   {
      repository.checkValid();
      return new GitBranchListing(repository);
   }

   public GitRenameBranchOperation createRenameBranchOperation() throws ProcessException
   {
      repository.checkValid();
      return new GitRenameBranchOperation(getDirectory(), this);
   }

   public GitSetUpstreamOperation createSetUpstreamOperation() throws ProcessException
   {
      repository.checkValid();
      return new GitSetUpstreamOperation(getDirectory(), this);
   }

   public GitBranchConfigRemover createBranchConfigRemover() throws ProcessException
   {
      repository.checkValid();
      return new GitBranchConfigRemover(repository);
   }

   public GitFileAccess createFileAccess() throws ProcessException
   {
      repository.checkValid();
      return new GitFileAccess(repository);
   }

   public CheckoutCommand createCheckoutCommand() throws ProcessException
   {
      repository.checkValid();
      // This instance is passed twice, next to the handle; the merge and reset factories do the
      // same.
      return new CheckoutCommand(settings, this, repository, this);
   }

   public CherryPickCommand createCherryPickCommand() throws ProcessException
   {
      repository.checkValid();
      return new CherryPickCommand(settings, this);
   }

   public CommitCommand createCommitCommand() throws ProcessException
   {
      repository.checkValid();
      // Commit receives the config directory field, not the settings file.
      return new CommitCommand(settings, this, directory);
   }

   public CountObjectsCommand createCountObjectsCommand() throws ProcessException
   {
      repository.checkValid();
      return new CountObjectsCommand(settings, this);
   }

   public DiffCommand createDiffCommand() throws ProcessException
   {
      repository.checkValid();
      return new DiffCommand(settings, this);
   }

   @SneakyThrows
   public RemoteFetchCommand createRemoteFetchCommand()
   {
      repository.checkValid();
      return new RemoteFetchCommand(settings, this, repository, pathProvider);
   }

   @SneakyThrows
   public CommitTemplateReader createCommitTemplateReader()
   {
      repository.checkValid();
      return new CommitTemplateReader(repository);
   }

   public GarbageCollectCommand createGarbageCollectCommand() throws ProcessException
   {
      repository.checkValid();
      return new GarbageCollectCommand(settings, this);
   }

   public CommitWalker createCommitWalker() throws ProcessException
   {
      repository.checkValid();
      return new CommitWalker(repository, pathProvider);
   }

   public MergeCommand createMergeCommand() throws ProcessException
   {
      repository.checkValid();
      return new MergeCommand(settings, this, repository, this);
   }

   public MoveCommand createMoveCommand() throws ProcessException
   {
      repository.checkValid();
      return new MoveCommand(settings, this);
   }

   public GitPushCommand createPushCommand() throws ProcessException
   {
      repository.checkValid();
      return new GitPushCommand(settings, this, repository, pathProvider);
   }

   public RebaseCommand createRebaseCommand() throws ProcessException
   {
      repository.checkValid();
      return new RebaseCommand(this);
   }

   @SneakyThrows
   public RemoteCommand createRemoteCommand()
   {
      repository.checkValid();
      return new RemoteCommand(settings, this);
   }

   @SneakyThrows
   public RmCommand createRmCommand()
   {
      repository.checkValid();
      return new RmCommand(settings, this);
   }

   @SneakyThrows
   public ResetCommand createResetCommand()
   {
      repository.checkValid();
      return new ResetCommand(settings, this, repository, this);
   }

   public RerereCommand createRerereCommand() throws ProcessException
   {
      repository.checkValid();
      return new RerereCommand(settings, this);
   }

   public RevertCommand createRevertCommand() throws ProcessException
   {
      repository.checkValid();
      return new RevertCommand(settings, this);
   }

   public SubmoduleCommand createSubmoduleCommand() throws ProcessException
   {
      repository.checkValid();
      return new SubmoduleCommand(settings, this, repository);
   }

   public AddCommand createAddCommand() throws ProcessException
   {
      repository.checkValid();
      return new AddCommand(settings, this);
   }

   public StashCommand createStashCommand() throws ProcessException
   {
      repository.checkValid();
      return new StashCommand(settings, this, repository);
   }

   public TagCommand createTagCommand() throws ProcessException
   {
      repository.checkValid();
      // Receives both the settings file and the config directory.
      return new TagCommand(getDirectory(), this, directory);
   }

   public TagCommand2 createDeleteTagCommand() throws ProcessException
   {
      repository.checkValid();
      return new TagCommand2(getDirectory(), this);
   }

   public IndexUpdateCommand createIndexUpdateCommand() throws ProcessException
   {
      repository.checkValid();
      return new IndexUpdateCommand(settings, this);
   }

   public RefUpdateCommand createRefUpdateCommand() throws ProcessException
   {
      repository.checkValid();
      return new RefUpdateCommand(settings, this);
   }

   public HashObjectCommand createHashObjectCommand() throws ProcessException
   {
      repository.checkValid();
      return new HashObjectCommand(settings, this);
   }

   public LsFilesCommand createLsFilesCommand() throws ProcessException
   {
      repository.checkValid();
      return new LsFilesCommand(settings, this);
   }

   public MergeRecursiveCommand createMergeRecursiveCommand() throws ProcessException
   {
      repository.checkValid();
      return new MergeRecursiveCommand(settings, this);
   }

   public NotesImportCommand createNotesImportCommand() throws ProcessException
   {
      repository.checkValid();
      return new NotesImportCommand(settings, this);
   }

   public StreamWrapper createStreamWrapper()
   {
      // This factory and the ones after it skip the validity check, and each call builds a new
      // object.
      return new StreamWrapper(this, workPool);
   }

   public HookRunner getHookRunner()
   {
      return new HookRunner(this);
   }

   public SubmoduleConfig getSubmoduleConfig()
   {
      // Calls getRepository, so it builds the workspace if needed and can throw that method's
      // translated exceptions; getRemoteRepository does the same.
      return new SubmoduleConfig(getRepository());
   }

   public SvnCloner createSvnCloner()
   {
      // Gets only the opener, not this instance.
      return new SvnCloner(opener);
   }

   public SvnPushOperations getPushOperations()
   {
      return new SvnPushOperations(this);
   }

   public SvnSubmoduleOperations getSubmoduleOps()
   {
      return new SvnSubmoduleOperations(this);
   }

   public SvnCommitReplacer getReplacer()
   {
      return new SvnCommitReplacer(this);
   }

   public SvnRemoteSettings getRemoteRepository()
   {
      return new SvnRemoteSettings(getRepository());
   }

   public GitFlowCommand createGitFlowCommand()
   {
      return new GitFlowCommand(settings, this);
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
   {
      // The cast to T is unchecked and erased, so any throwable, checked or not, is thrown as is.
      // The RuntimeException return type lets callers write throw rethrow(t), so the compiler
      // treats the branch as ending.
      throw (T) thrown;
   }
}
