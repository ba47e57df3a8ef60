package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The two lookups may return null for an unknown key. The changing operations report failure as
 * NorteRexException, and markNode accepts null.
 */
public interface BranchTracking2
{
    @Nullable
    BranchName resolveNode(@NotNull BranchName key);

    @Nullable
    RefName2 getProperties(@NotNull BranchName key);

    void remove(@NotNull BranchName key) throws NorteRexException;

    void copyNode(@NotNull BranchName source, @Nullable RefName2 remote, @NotNull BranchName target) throws NorteRexException;

    void addNode(@NotNull BranchName key, @Nullable RefName2 value, @Nullable BranchBinding entry) throws NorteRexException;

    void markNode(@Nullable BranchName branch);

    void checkNode(@NotNull BranchName branch) throws NorteRexException;
}
