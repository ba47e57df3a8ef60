/*
 * Declares what dialogs and actions use of a commit table. setRows fills it; getItems, getList and
 * getNodes read what is shown; select and getSelectedItems read and change the choice; and the add
 * methods register callbacks for changes of rows, selection and table state. It extends
 * GraphRowList, so implementations also answer row counts and selection restores.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Mercurial commit table as its models, dialogs and actions see it: the rows it shows, their
 * commit nodes, the selection, and listeners for changes of rows, selection and table state.
 */
public interface CommitTableModel extends GraphRowList {

    /**
     * Replaces the rows shown, in their graph order.
     */
    void setRows(@NotNull List<CommitRow> rows);

    /**
     * The rows shown, in their graph order.
     */
    @NotNull
    List getItems();

    /**
     * The rows shown, as the dialogs walk them.
     */
    @NotNull
    List getList();

    /**
     * The commit node of each row shown, in row order.
     */
    @NotNull
    List getNodes();

    @NotNull
    List getSelectedItems();

    void select(@NotNull CommitRow row);

    /**
     * Whether the rows are loaded and laid out.
     */
    boolean isReady();

    void redraw();

    /**
     * The model object that table listeners are handed.
     */
    @Nullable
    Object getModel();

    @NotNull
    ActionItem getFilterAction();

    /**
     * Called whenever the rows or the commits behind them change.
     */
    void addListener(@NotNull Callback listener);

    /**
     * Called after new rows were set.
     */
    void addRowsListener(@NotNull Refreshable2 listener);

    void addSelectionListener(@NotNull Callback listener);

    void addTableListener(@NotNull TableListener listener);
}
