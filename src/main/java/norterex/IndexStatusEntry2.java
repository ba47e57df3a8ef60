/*
 * Holds one index entry's head-tree and index ids and modes together with stat data, flags and raw
 * content, and exposes them through StatusEntryInfo. Constructor values stay fixed except stage,
 * smudged and filterAttributes, which have setters. modification starts as unchanged, and parents,
 * children, submodules, originalPath and nested entries start null and are filled in afterwards
 * through setters and addNested.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

class IndexStatusEntry2 implements StatusEntryInfo {
    private final FilePath path;
    private final ObjectId treeId;
    private final byte[] content;
    private final FileMode treeMode;
    private final ObjectId indexId;
    private final FileMode indexMode;
    private final boolean assumeValid;
    private final boolean dirty;
    private final boolean unmerged;
    private final long size;
    private final long lastModified;
    private final int flags;
    private boolean smudged;
    private boolean marked;
    private int stage;
    private Modification modification;
    /**
     * parents, children, submodules and originalPath stay null until their setters run, and the
     * getters return them exactly as stored.
     */
    private List parents;
    private List children;
    private List submodules;
    private FilePath originalPath;
    /**
     * Created lazily by the first addNested call; null means no nested entries yet.
     */
    private List nested;
    private ContentDigest filterAttributes;

    public IndexStatusEntry2(@NotNull FilePath path, @NotNull byte[] content, ObjectId treeId, FileMode treeMode, ObjectId indexId, FileMode indexMode,
                             int stage, boolean assumeValid, boolean smudged, boolean dirty, long size, long lastModified, int flags, boolean unmerged, @NotNull ContentDigest filterAttributes) {
        // Every entry begins as unchanged until setModification assigns another kind.
        this.modification = Modification.unchanged;
        this.path = path;
        this.content = content;
        this.treeMode = treeMode;
        this.treeId = treeId;
        this.indexMode = indexMode;
        this.indexId = indexId;
        this.stage = stage;
        this.assumeValid = assumeValid;
        this.smudged = smudged;
        this.dirty = dirty;
        this.size = size;
        this.lastModified = lastModified;
        this.flags = flags;
        this.unmerged = unmerged;
        this.filterAttributes = filterAttributes;
    }

    @Override
    public String toString() {
        // Shows the path, both ids and modes and the modification only; stage, flags and stat data
        // are left out.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.path);
        stringBuilder.append(" treeId=");
        stringBuilder.append(this.treeId);
        stringBuilder.append(";treeFileMode=");
        stringBuilder.append(this.treeMode);
        stringBuilder.append(";indexId=");
        stringBuilder.append(this.indexId);
        stringBuilder.append(";indexFileMode=");
        stringBuilder.append(this.indexMode);
        stringBuilder.append(";modification=");
        stringBuilder.append(this.modification);
        return stringBuilder.toString();
    }

    @Override
    public FileMode getTreeMode() {
        return this.treeMode;
    }

    @Override
    public FileMode getIndexMode() {
        return this.indexMode;
    }

    @Override
    public ObjectId getIndexId() {
        return this.indexId;
    }

    @Override
    public ObjectId getTreeId() {
        return this.treeId;
    }

    @Override
    public int getStage() {
        return this.stage;
    }

    @Override
    public FilePath getPath() {
        return this.path;
    }

    @Override
    public Modification getModification() {
        return this.modification;
    }

    @Override
    public List getParents() {
        return this.parents;
    }

    @Override
    public List getChildren() {
        return this.children;
    }

    @Override
    public FilePath getOriginalPath() {
        return this.originalPath;
    }

    @Override
    public boolean isAssumeValid() {
        return this.assumeValid;
    }

    @Override
    public long getSize() {
        return this.size;
    }

    @Override
    public long getLastModified() {
        return this.lastModified;
    }

    @Override
    public int getFlags() {
        return this.flags;
    }

    @Override
    public ContentDigest getFilterAttributes() {
        return this.filterAttributes;
    }

    @Override
    @NotNull
    public List getNestedEntries() {
        // Callers get a read-only view of the live list, so later addNested calls show through it,
        // or an empty list while nothing was added.
        List list = this.nested != null ? Collections.unmodifiableList(this.nested) : Collections.emptyList();
        return list;
    }

    @Override
    public boolean isSmudged() {
        return this.smudged;
    }

    @Override
    public boolean isMarked() {
        return this.marked;
    }

    public List getSubmodules() {
        return this.submodules;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setModification(Modification modification) {
        this.modification = modification;
    }

    public void setParents(List parents) {
        this.parents = parents;
    }

    public void setChildren(List children) {
        this.children = children;
    }

    public void setSubmodules(List submodules) {
        this.submodules = submodules;
    }

    public void setOriginalPath(FilePath originalPath) {
        this.originalPath = originalPath;
    }

    public void setFilterAttributes(ContentDigest filterAttributes) {
        this.filterAttributes = filterAttributes;
    }

    public byte[] getContent() {
        // Returns the stored array itself, not a copy, so a caller's changes to it are visible
        // here.
        return this.content;
    }

    /**
     * Appends in call order; the same entry added twice appears twice.
     */
    public void addNested(IndexStatusEntry2 nestedEntry) {
        if (this.nested == null) {
            this.nested = new ArrayList();
        }
        this.nested.add(nestedEntry);
    }

    public void setSmudged(boolean smudged) {
        this.smudged = smudged;
    }

    /**
     * Sets marked to true; nothing in this class clears it again.
     */
    public void markResolved() {
        this.marked = true;
    }
}
