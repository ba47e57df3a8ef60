/*
 * Read view of one index entry: its head-tree and index ids and modes, stage, modification kind,
 * related and nested entries, and stat data such as size, modification time and flags.
 * IndexStatusEntry2 implements it.
 */
package norterex;

import java.util.List;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;

public interface StatusEntryInfo {
    FileMode getTreeMode();

    FileMode getIndexMode();

    ObjectId getIndexId();

    ObjectId getTreeId();

    int getStage();

    FilePath getPath();

    Modification getModification();

    List getParents();

    List getChildren();

    FilePath getOriginalPath();

    List getNestedEntries();

    boolean isAssumeValid();

    boolean isSmudged();

    boolean isMarked();

    long getSize();

    long getLastModified();

    int getFlags();

    ContentDigest getFilterAttributes();
}
