/*
 * Copies a Git repository's commit graph into a new repository at target while replacing
 * identifying data. Every path segment gets a generated short name, file contents become random
 * strings, and authors and committers become one fixed placeholder identity with the original
 * times kept. Commits are processed parents first, and each target commit is recorded in commitMap
 * so that children can reuse their parents' trees and blob ids. A file's new content is copied
 * from a merge parent when the source blob matches that parent; otherwise it is regenerated so
 * that changed files stay changed. Each commit message is the source commit id, and HEAD plus
 * every ref are then pointed at the matching target commits.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.eclipse.jgit.errors.IncorrectObjectTypeException;
import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.Tree;
import org.eclipse.jgit.lib.TreeEntry;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.eclipse.jgit.treewalk.filter.TreeFilter;

public class RepositoryObfuscator
{

   /**
    * Shared source of all random file contents.
    */
   private static final Random RANDOM = new Random();

   private final Repository sourceRepo;
   private final Repository targetRepo;
   /**
    * Walk over the source repository; it lists the commits to copy and later parses HEAD for the
    * mapping printout.
    */
   private final RevWalk revWalk;

   /**
    * Mapping sourceFileName -> targetFileName
    */
   private final Map nameMap;

   /**
    * Mapping souceCommit -> targetCommit
    */
   private final Map commitMap;

   /**
    * Index of the next generated name; only nextName advances it.
    */
   private int nameCounter;

   /**
    * Creates target if needed and builds the source repository from its work tree and a fresh
    * repository with .git under target. It then runs the copy and closes both. An IOException
    * becomes a ProcessException, and every throwable leaves unchecked through rethrow.
    */
   public static void obfuscate(File source, File target)
   {
      try
      {
         target.mkdirs();
         // mkdirs also returns false when the directory already exists, so existence is checked
         // instead of its result.
         if (!target.exists())
         {
            throw new ProcessException("Could not create directory " + target);
         }

         try
         {
            Repository sourceRepo = new FileRepositoryBuilder().setWorkTree(source).build();
            Repository targetRepo = new FileRepositoryBuilder().setWorkTree(target).setGitDir(new File(target, ".git")).build();
            // Initialises the target's .git directory before any object is written.
            targetRepo.create();

            new RepositoryObfuscator(sourceRepo, targetRepo).processCommits(sourceRepo, targetRepo);

            sourceRepo.close();
            targetRepo.close();

         } catch (IOException e)
         {
            throw new ProcessException(e);
         }
      } catch (Throwable t)
      {
         throw rethrow(t);
      }
   }

   public RepositoryObfuscator(Repository sourceRepo, Repository targetRepo)
   {
      this.sourceRepo = sourceRepo;
      this.targetRepo = targetRepo;
      this.nameMap = new HashMap();
      this.commitMap = new HashMap();
      this.revWalk = new RevWalk(sourceRepo);
   }

   /**
    * Maps a slash-separated path one segment at a time through nameMap, copying delimiter and
    * empty tokens unchanged so the slash layout is kept. Unseen segments get the next generated
    * name. For example, with an empty map and tokens 'src', '/', 'Main.java', the result is 'a/b';
    * 'src/Util.java' then becomes 'a/c'. The map is keyed by segment alone, so a name always maps
    * to the same generated name in any directory and in every commit.
    */
   private String obfuscatePath(String path)
   {
      StringBuilder target = new StringBuilder();

      for (String segment : (List<String>) Strings.tokenize(path, "/", true))
      {
         if ("".equals(segment) || "/".equals(segment))
         {
            target.append(segment);
            continue;
         }

         String obfuscated = (String) nameMap.get(segment);
         if (obfuscated == null)
         {
            obfuscated = nextName();
            // Keeps the mapping one-to-one; reusing a generated name would merge two distinct
            // segments.
            Preconditions.check(!nameMap.containsValue(obfuscated));
            nameMap.put(segment, obfuscated);
         }
         target.append(obfuscated);
      }
      return target.toString();
   }

   /**
    * Distinct source paths stay distinct, because each segment maps to its own name.
    */
   private Set obfuscatePaths(Set paths)
   {
      Set target = new HashSet();
      for (String path : (Set<String>) paths)
      {
         target.add(obfuscatePath(path));
      }
      return target;
   }

   /**
    * Writes nameCounter in base 26 with 'a' as digit zero, least significant digit first, and then
    * reverses it. Counter 0 gives 'a', 25 gives 'z', 26 gives 'ba' (not 'aa') and 27 gives 'bb',
    * so every counter value yields a distinct name.
    */
   private String nextName()
   {
      StringBuilder buf = new StringBuilder();
      int i = nameCounter;
      do
      {
         buf.append((char) ('a' + (i % 26)));
         i /= 26;
      } while (i > 0);
      buf.reverse();
      nameCounter++;
      return buf.toString();
   }

   private void processCommits(Repository sourceRepo, Repository targetRepo) throws IOException
   {
      // TOPO order emits children before parents. The list is reversed below, so that each
      // commit's parents are already in commitMap when the commit itself is processed.
      revWalk.sort(RevSort.TOPO);
      revWalk.markStart(revWalk.parseCommit(sourceRepo.resolve("HEAD")));
      for (Ref ref : sourceRepo.getAllRefs().values())
      {
         // Peeling lets annotated tags start the walk at the commit they point to; the catch skips
         // refs whose target is not a commit.
         Ref peeled = sourceRepo.peel(ref);
         ObjectId id = peeled.getPeeledObjectId() != null ? peeled.getPeeledObjectId() : peeled.getObjectId();
         try
         {
            revWalk.markStart(revWalk.parseCommit(id));
         } catch (IncorrectObjectTypeException e)
         {
            // not a commit
         }
      }
      List commits = new ArrayList();
      for (RevCommit commit = revWalk.next(); commit != null; commit = revWalk.next())
      {
         commits.add(commit);
      }
      Collections.reverse(commits);
      for (RevCommit originalCommit : (List<RevCommit>) commits)
      {
         System.out.println("Obfuscating commit " + describeCommit(originalCommit));
         Map rewritten = new HashMap();
         Map newContent = new HashMap();
         Set deleted = new HashSet();
         Set unchanged = new HashSet();
         collectChanges(sourceRepo, originalCommit, rewritten, newContent, deleted, unchanged, targetRepo);

         ObjectInserter inserter = targetRepo.newObjectInserter();

         // The target tree is built from scratch, so files deleted relative to the first parent
         // are dropped simply by never being added.
         Tree newTree = new Tree(targetRepo);

         // A root commit has nothing to keep, rewrite or delete; every one of its files arrives as
         // new content.
         if (originalCommit.getParentCount() == 0)
         {
            Preconditions.check(unchanged.isEmpty());
            Preconditions.check(rewritten.isEmpty());
            Preconditions.check(deleted.isEmpty());
         } else
         {
            RevCommit firstParent = originalCommit.getParent(0);
            // Unchanged files reuse the blob ids already present in the first parent's target
            // commit, looked up under their generated paths.
            addKeptFiles(newTree, unchanged, targetRepo, (ObjectId) Preconditions.notNull(commitMap.get(firstParent)));
            addRewrittenFiles(newTree, rewritten, inserter);
         }
         addRewrittenFiles(newTree, newContent, inserter);
         ObjectId treeId = writeTree(newTree, inserter);

         CommitBuilder builder = new CommitBuilder();
         builder.setTreeId(treeId);
         // Parents keep their order, so the first parent stays first in the target commit.
         List parentIds = new ArrayList();
         for (RevCommit parent : originalCommit.getParents())
         {
            parentIds.add(Preconditions.notNull(commitMap.get(parent)));
         }
         builder.setParentIds((ObjectId[]) parentIds.toArray(new ObjectId[parentIds.size()]));
         // The identity is replaced by a fixed placeholder, but the original timestamp and time
         // zone are kept.
         builder.setAuthor(new PersonIdent("x", "x@x", originalCommit.getAuthorIdent().getWhen(), originalCommit.getAuthorIdent().getTimeZone()));
         builder.setCommitter(new PersonIdent("x", "x@x", originalCommit.getCommitterIdent().getWhen(), originalCommit.getCommitterIdent().getTimeZone()));
         builder.setMessage(originalCommit.getName());// Use the original commit id as message
         try
         {
            ObjectId newCommitId = inserter.insert(builder);
            // copy() stores a plain ObjectId as the key; lookups by RevCommit or ObjectId still
            // match because equality compares the id.
            commitMap.put(originalCommit.copy(), newCommitId);
            inserter.flush();
         } finally
         {
            inserter.release();
         }
      }

      // HEAD is set first, then every ref; each must peel to a commit that was processed above, or
      // notNull fails.
      updateRef(sourceRepo, "HEAD", targetRepo);
      for (Ref ref : sourceRepo.getAllRefs().values())
      {
         updateRef(sourceRepo, ref.getName(), targetRepo);
      }

      printMapping();
   }

   /**
    * Prints each file path in the source HEAD tree next to its generated path, after all commits
    * are written.
    */
   private void printMapping() throws IOException
   {
      ObjectId id = sourceRepo.resolve("HEAD");
      RevCommit commit = revWalk.parseCommit(id);
      TreeWalk treeWalk = treeWalkAt(sourceRepo, commit);
      treeWalk.setRecursive(true);
      treeWalk.setFilter(TreeFilter.ANY_DIFF);
      treeWalk.reset();
      treeWalk.addTree(commit.getTree());

      System.out.println("=== Mapping ===");

      while (treeWalk.next())
      {
         String path = treeWalk.getPathString();
         System.out.println(path + " --> " + obfuscatePath(path));
      }
   }

   /**
    * Points the same-named target ref at the target commit for the source ref's peeled id and
    * forces the update. Annotated tags therefore become plain refs to the commit, because only
    * commits, trees and blobs are written to the target.
    */
   private void updateRef(Repository sourceRepo, String name, Repository targetRepo) throws IOException
   {
      RefUpdate ref = targetRepo.updateRef(name);
      Ref sourceRef = sourceRepo.peel(sourceRepo.getRef(name));
      ObjectId sourceId = sourceRef.getPeeledObjectId() != null ? sourceRef.getPeeledObjectId() : sourceRef.getObjectId();
      ref.setNewObjectId((AnyObjectId) Preconditions.notNull(commitMap.get(sourceId)));
      ref.setForceUpdate(true);
      ref.update();
   }

   /**
    * Writes the tree bottom-up. Subtrees without an id, built in this pass, are written first so
    * that format() of this tree includes their ids. File entries already carry blob ids from
    * addKeptFiles or addRewrittenFiles. The new id is stored on the tree and returned.
    */
   private ObjectId writeTree(Tree tree, ObjectInserter inserter) throws IOException
   {
      for (TreeEntry entry : tree.members())
      {
         if (entry.getId() == null)
         {
            Preconditions.check(entry instanceof Tree);
            writeTree((Tree) entry, inserter);
         }
      }
      ObjectId id = inserter.insert(Constants.OBJ_TREE, tree.format());
      tree.setId(id);
      return id;
   }

   /**
    * Copies blob ids for the given source paths from the target commit parentId. The source paths
    * are first mapped to generated paths, which match those in the target parent because the
    * mapping never changes once made. Empty input returns before any tree walk.
    */
   private void addKeptFiles(Tree newTree, Set paths, Repository repository, ObjectId parentId) throws IOException
   {
      if (paths.isEmpty())
      {
         return;
      }
      Set obfuscatedPaths = obfuscatePaths(paths);

      // Walks the whole target parent tree and keeps only the wanted paths.
      TreeWalk treeWalk = treeWalkAt(repository, parentId);
      while (treeWalk.next())
      {
         String path = treeWalk.getPathString();
         if (!obfuscatedPaths.contains(path))
         {
            continue;
         }
         ensureTree(newTree, parentPath(path)).addFile(fileName(path)).setId(treeWalk.getObjectId(0));
      }
   }

   /**
    * Stores each content string as a new blob, encoded with the platform default charset through
    * getBytes, under the generated form of its path; intermediate trees are created as needed.
    */
   private void addRewrittenFiles(Tree newTree, Map rewritten, ObjectInserter inserter) throws IOException
   {
      if (rewritten.isEmpty())
      {
         return;
      }
      for (String path : (Set<String>) rewritten.keySet())
      {
         String obfuscated = obfuscatePath(path);
         String content = (String) rewritten.get(path);
         ObjectId blobId = inserter.insert(Constants.OBJ_BLOB, content.getBytes());
         ensureTree(newTree, parentPath(obfuscated)).addFile(fileName(obfuscated)).setId(blobId);
      }
   }

   /**
    * Sorts the commit's files into new, rewritten, deleted and unchanged groups by comparing the
    * commit against its first parent only. Other parents are consulted later, in
    * contentFromMergeParent.
    */
   private void collectChanges(Repository sourceRepo, RevCommit commit,
      Map rewritten, Map newContent, Set deleted,
      Set unchanged, Repository targetRepo) throws IOException
   {
      // First pass: ANY_DIFF over the commit tree and, when there is one, its first parent's tree.
      TreeWalk treeWalk = new TreeWalk(sourceRepo);
      treeWalk.setRecursive(true);
      treeWalk.setFilter(TreeFilter.ANY_DIFF);
      treeWalk.reset();
      treeWalk.addTree(commit.getTree());
      RevCommit[] parents = commit.getParents();
      if (parents.length > 0)
      {
         treeWalk.addTree(parents[0].getTree());
      }
      while (treeWalk.next())
      {
         ObjectId blobId = treeWalk.getObjectId(0);
         String fileName = treeWalk.getPathString();
         if (treeWalk.getTreeCount() < 2)
         {
            // No parent present - new in this commit
            newContent.put(fileName, contentForNewFile(fileName, commit, targetRepo));
         } else if (treeWalk.getObjectId(1).equals(ObjectId.zeroId()))
         {
            // New relative to first parent - might be merge
            newContent.put(fileName, contentFromMergeParent(fileName, blobId, commit, true, sourceRepo, targetRepo));
         } else if (treeWalk.getObjectId(0).equals(ObjectId.zeroId()))
         {
            // No such file -- file was deleted relative to parent
            deleted.add(fileName);
         } else
         {
            // Modified relative to first parent -- might be merge
            rewritten.put(fileName, contentFromMergeParent(fileName, blobId, commit, false, sourceRepo, targetRepo));
         }
      }

      // Second pass, over the commit tree alone: every file not classified above counts as
      // unchanged. A deleted path is absent from this tree, and the check asserts that it never
      // shows up.
      treeWalk.reset();
      treeWalk.addTree(commit.getTree());
      while (treeWalk.next())
      {
         String fileName = treeWalk.getPathString();
         if (newContent.containsKey(fileName) || rewritten.containsKey(fileName))
         {
            continue;
         }
         Preconditions.check(!deleted.contains(fileName));
         unchanged.add(fileName);
      }
   }

   /**
    * Returns fresh random content for a path. For a root commit any random string is used.
    * Otherwise the path's current content in the target copy of the first parent is read, and
    * random strings are drawn until one differs from it, so the target still records the file as
    * changed. Callers reach that branch only for modified files, so the path exists in the first
    * parent. An unmapped parent raises an IOException that is rethrown unchecked.
    */
   private String contentForNewFile(String fileName, RevCommit commit, Repository targetRepo)
   {
      try
      {
         if (commit.getParentCount() == 0) // first commit
         {
            return randomString();
         }

         RevCommit parent = commit.getParent(0);

         ObjectId targetParent = (ObjectId) commitMap.get(parent);
         if (targetParent == null)
         {
            throw new IOException("Could not determine target commit for " +
               describeCommit(parent) + " from descendant " + describeCommit(commit));
         }

         RevWalk targetWalk = new RevWalk(targetRepo);
         ObjectLoader loader = (ObjectLoader) Preconditions.notNull(targetRepo.open(findFileId(obfuscatePath(fileName), targetWalk.parseCommit(targetParent), targetRepo)));
         String old = new String(loader.getBytes());
         for (; ; )
         {
            String next = new BigInteger(128, RANDOM).toString(32);
            if (!next.equals(old))
            {
               return next;
            }
         }
      } catch (Throwable t)
      {
         throw rethrow(t);
      }
   }

   /**
    * Prints 128 random bits in base 32: at most 26 characters, fewer when leading digits are zero.
    */
   private String randomString()
   {
      return new BigInteger(128, RANDOM).toString(32);
   }

   /**
    * Looks for a non-first parent, from index 1 on, whose tree holds the same blob at this path;
    * the first match wins. For example, in a two-parent merge whose file matches parent 1's blob,
    * parent 1's target content is returned unchanged, so both sides share one target blob. When no
    * parent matches, added files get plain random content and modified files get content that
    * differs from the first parent's.
    */
   private String contentFromMergeParent(String fileName, ObjectId blobId, RevCommit commit,
      boolean newFile, Repository sourceRepo, Repository targetRepo)
   {
      try
      {
         RevCommit mergeParent = null;
         RevCommit[] parents = commit.getParents();
         for (int i = 1; i < parents.length; i++)
         {
            if (blobId.equals(findFileId(fileName, parents[i], sourceRepo)))
            {
               mergeParent = parents[i];
               break;
            }
         }
         if (mergeParent == null)
         {
            // No other parent has this blob: generate new content
            if (newFile)
            {
               return randomString();
            }
            return contentForNewFile(fileName, commit, targetRepo);
         }

         ObjectId targetParent = (ObjectId) commitMap.get(mergeParent);
         if (targetParent == null)
         {
            throw new IOException("Could not determine target commit for " +
               describeCommit(mergeParent) + " from descendant " + describeCommit(commit));
         }

         RevWalk targetWalk = new RevWalk(targetRepo);
         ObjectId targetId = findFileId(obfuscatePath(fileName), targetWalk.parseCommit(targetParent), targetRepo);
         ObjectLoader loader = (ObjectLoader) Preconditions.notNull(targetRepo.open(targetId));

         return new String(loader.getBytes());


      } catch (Throwable t)
      {
         throw rethrow(t);
      }
   }

   /**
    * Joins the id, committer name and commit time for progress and error messages.
    */
   private static String describeCommit(RevCommit commit)
   {
      return commit.getName() + " (" + commit.getCommitterIdent().getName() +
         " " + commit.getCommitterIdent().getWhen() + ")";
   }

   /**
    * Recursive walk over the tree of the given commit in repo, using its own RevWalk.
    */
   private static TreeWalk treeWalkAt(Repository repo, ObjectId commitId) throws IOException
   {
      TreeWalk result = new TreeWalk(repo);
      result.setRecursive(true);
      RevWalk revWalk = new RevWalk(repo);
      result.reset(revWalk.parseCommit(commitId).getTree());
      return result;
   }

   /**
    * Returns the subtree of parent at a slash path, creating missing levels one at a time; an
    * empty path returns parent itself. For 'a/b' it finds or adds 'a', then 'b' inside it, and
    * stops on the empty remainder.
    */
   private static Tree ensureTree(Tree parent, String path) throws IOException
   {
      int index = path.indexOf('/');
      String name = index >= 0 ? path.substring(0, index) : path;
      if (path.isEmpty())
      {
         return parent;
      }
      Tree result = (Tree) parent.findTreeMember(name);
      if (result == null)
      {
         result = parent.addTree(name);
      }
      return ensureTree(result, index >= 0 ? path.substring(index + 1) : "");
   }

   /**
    * 'a/b/c' gives 'c'; a path without a slash is returned whole.
    */
   private static String fileName(String path)
   {
      int index = path.lastIndexOf('/');
      return index >= 0 ? path.substring(index + 1) : path;
   }

   /**
    * 'a/b/c' gives 'a/b'; a path without a slash gives the empty string, which ensureTree treats
    * as the root tree.
    */
   private static String parentPath(String path)
   {
      int index = path.lastIndexOf('/');
      return index >= 0 ? path.substring(0, index) : "";
   }

   /**
    * Returns the blob id at this path in commit's tree, or null when the walk finds nothing. The
    * path must use the naming of repository: source paths for the source repository, generated
    * paths for the target.
    */
   private static ObjectId findFileId(String fileName, RevCommit commit, Repository repository) throws IOException
   {
      TreeWalk walk = new TreeWalk(repository);
      walk.setRecursive(true);
      walk.setFilter(PathFilter.create(fileName));
      walk.reset();
      walk.addTree(commit.getTree());
      return walk.next() ? walk.getObjectId(0) : null;
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
   {
      // Same erased-cast rethrow as in LocalRepository: checked throwables pass through
      // undeclared.
      throw (T) thrown;
   }
}
