/*
 * Holds the user's stash preferences as four booleans and writes and reads them under fixed
 * preference keys. restoreIndex defaults to true and the others to false. These defaults are the
 * same for a new object and for keys missing when reading, so a fresh instance matches one read
 * from empty preferences.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class StashOptions implements Persistable {
    private boolean stashAutomatically;
    private boolean addUntracked;
    /**
     * Starts true to match the fallback used for this key in read.
     */
    private boolean restoreIndex = true;
    private boolean dropAfterApplying;

    public boolean getStashAutomatically() {
        return this.stashAutomatically;
    }

    public void setStashAutomatically(boolean stashAutomatically) {
        this.stashAutomatically = stashAutomatically;
    }

    public boolean getAddUntracked() {
        return this.addUntracked;
    }

    public void setAddUntracked(boolean addUntracked) {
        this.addUntracked = addUntracked;
    }

    public boolean getRestoreIndex() {
        return this.restoreIndex;
    }

    public void setRestoreIndex(boolean restoreIndex) {
        this.restoreIndex = restoreIndex;
    }

    public boolean getDropAfterApplying() {
        return this.dropAfterApplying;
    }

    public void setDropAfterApplying(boolean dropAfterApplying) {
        this.dropAfterApplying = dropAfterApplying;
    }

    @Override
    public void write(@NotNull PreferenceWriter writer) {
        // Each key written here must match the one read below, or the value reverts to its default
        // on the next load.
        writer.putBoolean("stashAutomatically", this.stashAutomatically);
        writer.putBoolean("addUntracked", this.addUntracked);
        writer.putBoolean("restoreIndex", this.restoreIndex);
        writer.putBoolean("dropAfterApplying", this.dropAfterApplying);
    }

    @Override
    public void read(@NotNull PreferenceReader reader) throws PreferenceException {
        // Each field is overwritten, so read replaces any state set earlier through the setters.
        this.stashAutomatically = reader.getBoolean("stashAutomatically", false);
        this.addUntracked = reader.getBoolean("addUntracked", false);
        this.restoreIndex = reader.getBoolean("restoreIndex", true);
        this.dropAfterApplying = reader.getBoolean("dropAfterApplying", false);
    }
}
