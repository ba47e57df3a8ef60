/*
 * Log visitor used by BranchGraphLoader.refresh that turns each entry's refs into label entries on
 * its node and records branch, closed-branch and bookmark refs in the state's commitIndex. Refs
 * are visited in RefLabelComparator order, so labels come out grouped by type and then by name; a
 * head ref only sets state.headCommit. BranchGraphLoader passes the active bookmark head as
 * headRevision and the current branch as remoteRevision.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Log visitor that collects the ref labels of each entry and fills the commit index.
 */
class RefLabelCollector implements LogVisitor {

           /**
            * State to modify.
            */
           final DefaultCommitState state;

           /**
            * Current revision (HEAD).
            */
           final RevisionId revision;

           final HgRefName headRevision;

           final HgRefName remoteRevision;

           final BranchGraphLoader loader;

           RefLabelCollector(BranchGraphLoader loader, DefaultCommitState state, RevisionId revision, HgRefName headRevision, HgRefName remoteRevision) {
               this.loader = loader;
               this.state = state;
               this.revision = revision;
               this.headRevision = headRevision;
               this.remoteRevision = remoteRevision;
           }

           @Override
           public boolean visit(HgLogEntry entry) {
               RevisionId commit = entry.getDetails();

               List<RefEntry> refs = new ArrayList<RefEntry>();
               for (RefEntry2 elem : (List<RefEntry2>) CollectionSorter.sort((Collection) Preconditions.assertNotNull(entry.getRefs()), new RefLabelComparator(this))) {
                   RefType type = elem.getType();
                   if (type == RefType.head) {
                       state.headCommit = commit;
                       continue;
                   }

                   // A ref that does not point exactly at this entry gets its revision appended,
                   // e.g. a ref named default at revision 12 becomes "default@12".
                   boolean exact = ObjectUtil.equal(elem.getCommitId(), entry.getDetails());
                   HgRefName ref = elem.getRefName();
                   // isHead holds for a branch ref on the current revision or for any ref named
                   // like headRevision; isRemote holds for a branch named like remoteRevision or a
                   // bookmark named like headRevision.
                   boolean isHead = type == RefType.branch && ObjectUtil.equal(commit, revision) || ObjectUtil.equal(headRevision, ref);
                   boolean isRemote = type == RefType.branch && ObjectUtil.equal(remoteRevision, ref) || type == RefType.bookmark && ObjectUtil.equal(headRevision, ref);

                   refs.add(new RefEntry(ref.getName() + (exact ? "" : "@" + elem.getRevision()),
                           type,
                           isHead,
                           isRemote));

                   Object column;
                   if (type == RefType.branch) {
                       column = new BranchRef(ref);
                   } else if (type == RefType.branch_closed) {
                       column = new BranchHeadRef(ref, elem.getCommitId());
                   } else if (type == RefType.bookmark) {
                       column = new BookmarkRef(ref);
                   } else {
                       // Tag refs keep their label but get no commitIndex entry.
                       continue;
                   }

                   state.commitIndex.put(column, commit);
               }
               // The labels become the loaded node's pending data; returning true lets the log run
               // to its end.
               loader.loadNode(entry, state).setPending(refs);

               return true;
           }

       }
