/*
 * Mutable record built for one path during the index walk. Path, ids, modes, flags and stat data
 * are fixed at construction. Stages, digest, change, child lists, submodule path, dirty flag and
 * replacement chain are filled in later by setters. hasTrackedChildren() combines the dirty flag
 * with the three child lists. setReplacement() and getRelatedEntries() keep a singly linked chain
 * of nodes for other spellings of the path.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One path of the index walk: the HEAD and index ids and modes, the stage bits, flags and stat
 * data of the index entry, the change against HEAD, and, for a directory, the files,
 * subdirectories and submodules below it. A placeholder directory has no ids or modes. A node
 * whose path clashes with another spelling keeps the other node as its replacement.
 */
public final class IndexEntryNode {

  @NotNull private final FilePath path;
  /**
   * The path as bytes, next to the FilePath form. The array is returned as stored, without a copy.
   */
  @NotNull private final byte[] rawPath;
  @Nullable private final ObjectId headId;
  @Nullable private final FileMode headMode;
  @Nullable private final ObjectId indexId;
  @Nullable private final FileMode indexMode;
  /**
   * Not final, because setStages can change it after construction.
   */
  private int stages;
  private final boolean assumeValid;
  private final boolean skipWorktree;
  private final boolean updateNeeded;
  private final long indexLastModified;
  private final long indexCreationTime;
  private final int indexSize;
  private final boolean smudged;
  /**
   * Replaceable through setFileInfo, unlike the stat fields.
   */
  @NotNull private ContentDigest fileInfo;

  /**
   * Null means no change is recorded. clearModifications() returns the node to that state.
   */
  @Nullable private Modification change;
  /** Set for a directory whose content is all skip-worktree, so none of it is checked out. */
  private boolean dirty;
  @Nullable private List<FilePath> files;
  @Nullable private List<FilePath> directories;
  @Nullable private List<FilePath> submodules;
  @Nullable private FilePath submodulePath;
  /**
   * Head of the chain of other spellings. Each chained node links onward through its own field.
   */
  @Nullable private IndexEntryNode replacement;

  public IndexEntryNode(@NotNull FilePath path, @NotNull byte[] rawPath, @Nullable ObjectId headId, @Nullable FileMode headMode, @Nullable ObjectId indexId, @Nullable FileMode indexMode, int stages, boolean assumeValid, boolean skipWorktree, boolean updateNeeded, long indexLastModified, long indexCreationTime, int indexSize, boolean smudged, @NotNull ContentDigest fileInfo) {
    this.path = path;
    this.rawPath = rawPath;
    this.headId = headId;
    this.headMode = headMode;
    this.indexId = indexId;
    this.indexMode = indexMode;
    this.stages = stages;
    this.assumeValid = assumeValid;
    this.skipWorktree = skipWorktree;
    this.updateNeeded = updateNeeded;
    this.indexLastModified = indexLastModified;
    this.indexCreationTime = indexCreationTime;
    this.indexSize = indexSize;
    this.smudged = smudged;
    this.fileInfo = fileInfo;
  }

  @NotNull
  public FilePath getPath() {
    return path;
  }

  @NotNull
  public byte[] getRawPath() {
    return rawPath;
  }

  @Nullable
  public ObjectId getHeadId() {
    return headId;
  }

  @Nullable
  public FileMode getHeadMode() {
    return headMode;
  }

  @Nullable
  public ObjectId getIndexId() {
    return indexId;
  }

  @Nullable
  public FileMode getIndexMode() {
    return indexMode;
  }

  /** One bit per index stage the path has: bit 0 for a merged entry, bits 1 to 3 for conflict stages. */
  public int getStages() {
    return stages;
  }

  public void setStages(int stages) {
    this.stages = stages;
  }

  public boolean isAssumeValid() {
    return assumeValid;
  }

  public boolean isSkipWorktree() {
    return skipWorktree;
  }

  public boolean isSmudged() {
    return smudged;
  }

  public long getIndexLastModified() {
    return indexLastModified;
  }

  public long getIndexCreationTime() {
    return indexCreationTime;
  }

  public int getIndexSize() {
    return indexSize;
  }

  @NotNull
  public ContentDigest getFileInfo() {
    return fileInfo;
  }

  public void setFileInfo(@NotNull ContentDigest fileInfo) {
    this.fileInfo = fileInfo;
  }

  @Nullable
  public Modification getChange() {
    return change;
  }

  public void setChange(@Nullable Modification change) {
    this.change = change;
  }

  /** Drops the change recorded for this path. */
  public void clearModifications() {
    this.change = null;
  }

  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  @Nullable
  public List<FilePath> getFiles() {
    return files;
  }

  public void setFiles(@Nullable List<FilePath> files) {
    this.files = files;
  }

  @Nullable
  public List<FilePath> getDirectories() {
    return directories;
  }

  public void setDirectories(@Nullable List<FilePath> directories) {
    this.directories = directories;
  }

  @Nullable
  public List<FilePath> getSubmodules() {
    return submodules;
  }

  public void setSubmodules(@Nullable List<FilePath> submodules) {
    this.submodules = submodules;
  }

  /** Records that the entry is a submodule checked out at path. */
  public void markSubmodule(@NotNull FilePath path) {
    this.submodulePath = path;
  }

  /** The path the submodule is checked out at, or null when the entry is no submodule. */
  @Nullable
  public FilePath getSubmodulePath() {
    return submodulePath;
  }

  /** Chains node behind this one, after any replacement already chained. */
  public void setReplacement(@NotNull IndexEntryNode node) {
    // Recurses to the end of the chain, so adding costs one call per node already chained. For
    // example, with A→B, adding C gives A→B→C.
    if (replacement == null) {
      replacement = node;
    } else {
      replacement.setReplacement(node);
    }
  }

  /** The nodes chained behind this one: other spellings of the same path. */
  @NotNull
  public List<IndexEntryNode> getRelatedEntries() {
    List<IndexEntryNode> result = new ArrayList<>();
    // The node itself is not in the list, and an empty list means no other spelling.
    for (IndexEntryNode node = replacement; node != null; node = node.replacement) {
      result.add(node);
    }
    return result;
  }

  /** Whether files, subdirectories or submodules are tracked below this path and checked out. */
  public boolean hasTrackedChildren() {
    // A dirty directory reports no children even when its lists are filled.
    if (dirty) {
      return false;
    }
    // && binds tighter than ||, so any one non-null, non-empty list makes this true.
    return files != null && !files.isEmpty() || directories != null && !directories.isEmpty() || submodules != null && !submodules.isEmpty();
  }

  @Override
  public String toString() {
    // Only set flags are appended. submodule appears when getSubmodulePath() is not null.
    return path + " head=" + headId + "/" + headMode + " index=" + indexId + "/" + indexMode + " stages=" + stages + " change=" + change
           + (assumeValid ? " assume-valid" : "") + (skipWorktree ? " skip-worktree" : "") + (updateNeeded ? " update-needed" : "")
           + (smudged ? " smudged" : "") + (submodulePath != null ? " submodule" : "") + (dirty ? " dirty" : "");
  }
}
