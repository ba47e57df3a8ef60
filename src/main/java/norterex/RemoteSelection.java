/*
 * Builds the remote entries offered to the user and preselects one in a BranchComboBox. remotesOf
 * converts configured remotes, and optionally remote-branch entries, into RemoteUrlEntry items
 * that carry their destination branch names. selectRemote sorts those items by label, shows them,
 * and picks a default. RemoteResolver also uses remotesOf as its candidate list.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class RemoteSelection {

    /**
     * The caller's list is copied before sorting, so it is left unchanged. The first sorted entry
     * whose branches include the head, or whose repository matches the branch type's repository,
     * is selected.
     */
    public static void selectRemote(@NotNull final BranchComboBox remoteChooser, @NotNull BranchContext bc, @NotNull final List remotes) {
        final List list = new ArrayList(remotes);
        Collections.sort(list, new RemoteComparator());
        remoteChooser.setItems(list);

        boolean found = false;
        final RevisionInfo ri = bc.getBranchType();

        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            final RemoteUrlEntry mie = (RemoteUrlEntry) iterator.next();
            if (mie.getEntries().contains(bc.getHead())) {
                remoteChooser.select(mie);
                found = true;
                break;
            }
            if (ri != null && ObjectUtil.equal(ri.repository(), mie.getRepository())) {
                remoteChooser.select(mie);
                found = true;
                break;
            }

        }

        // If neither test matched any entry, the first origin in sorted order is chosen; with no
        // origin, nothing is selected here.
        if (!found) {
            // fall back to the origin remote
            for (Iterator iterator1 = list.iterator(); iterator1.hasNext(); ) {
                final RemoteUrlEntry entry = (RemoteUrlEntry) iterator1.next();
                final Remote remote = (Remote) entry.getUrlEntry();
                if (remote instanceof RemoteEntry3 && ((RemoteEntry3) remote).isOrigin()) {
                    remoteChooser.select(entry);
                    break;
                }
            }

        }
    }

    @NotNull
    public static List remotesOf(RepositoryConfig2 rc, boolean allowEmpty) {
        final List list = new ArrayList();
        list.addAll(toRemoteItems(rc.getRemotes(), rc));
        if (allowEmpty)
            list.addAll(toRemoteItems(rc.getRemoteBranches(), rc));
        return list;
    }

    /**
     * For each Remote, collects the non-null destination names of its branches. The LinkedHashSet
     * keeps first-seen order and drops repeated names.
     */
    private static List toRemoteItems(List v, RepositoryConfig2 rc) {
        final List items = new ArrayList();
        for (Iterator i$ = v.iterator(); i$.hasNext(); ) {
            final Remote r = (Remote) i$.next();
            final Set branches = new java.util.LinkedHashSet();
            final List l = new ArrayList();
            l.addAll(rc.getBranchesOf(r));
            for (Iterator iterator1 = l.iterator(); iterator1.hasNext(); ) {
                final RefPair bi = (RefPair) iterator1.next();
                final RefName rn = bi.getDestination();
                if (rn != null)
                    branches.add(rn);
            }

            items.add(new RemoteUrlEntry(r, branches));
        }

        return items;
    }

    @NotNull
    public static BranchComboBox createRemoteChooser(String label, @NotNull Composite parent) {
        return new RemoteChooser(label, parent);
    }

}
