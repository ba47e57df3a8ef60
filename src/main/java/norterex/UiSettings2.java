/*
 * Holds window and table state and persists it as an XML DOM document: saved bounds, column
 * settings, recent settings, two lazily created frame settings, four branch layouts, two annotate
 * layout strings and two view filters. load reads a file into an instance and returns fresh
 * defaults when one of the caught errors occurs. save serializes the instance under a "UiConfig"
 * root. Both go through createSerializer, whose registrations tie element names to the factories
 * that build each persisted type. write and read visit the same keys in the same order, so a new
 * field must be added to both.
 */
package norterex;

import com.miratra.core.gui.Bounds;
import com.miratra.core.gui.BoundsStore;
import com.miratra.core.gui.BranchSettings;
import com.miratra.core.gui.DefaultDialogFactory;
import com.miratra.core.gui.DialogFactory;
import com.miratra.core.gui.TableColumnSettings;
import com.miratra.core.gui.TableSettingsRegistry;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;

public final class UiSettings2
    implements Reloadable, Persistable, ProjectView
{
    /**
     * Passed to the error reporter when loading fails.
     */
    private static final Logger2 settingsLogger = LoggerFactory.getLogger("norterex.settings");

    private final BoundsStore boundsStore;
    private final RecentSettings recentSettings;

    private final TableSettingsRegistry columnsSettings;

    /**
     * Project and log branch layouts, one pair for git and one for hg. Each is final and persisted
     * under its own key prefix.
     */
    private final BranchLayout gitProjectLayout;
    private final BranchLayout gitLogLayout;

    private final BranchLayout hgProjectLayout;
    private final BranchLayout hgLogLayout;

    public UiSettings2()
    {
        // Creates every eagerly built part here, so the final fields are never null. Frame
        // settings, view filters and annotate strings start as null.
        this.boundsStore = new BoundsStore();
        this.recentSettings = new RecentSettings();

        this.columnsSettings = new TableSettingsRegistry();

        this.gitProjectLayout = new BranchLayout();
        this.gitLogLayout = new BranchLayout();

        this.hgProjectLayout = new BranchLayout();
        this.hgLogLayout = new BranchLayout();
    }

    @NotNull
    public static UiSettings2 load(@NotNull final File confFile, @NotNull final Set badSettingsProblems)
    {
        try
        {
            final Document document = DocumentIO.open(confFile);
            // The cast relies on the document's root object being a UiSettings2, as save writes
            // it.
            return (UiSettings2)DocumentIO.read(document, createSerializer(), StorageOptions.defaults());
        }
        catch (final PreferenceException | StorageException e)
        {
            SettingsErrorReporter.report(e, confFile, settingsLogger, badSettingsProblems);
            return new UiSettings2();
        }
        catch (final FileNotFoundException e)
        {
            SettingsErrorReporter.report(e, confFile, settingsLogger);
            return new UiSettings2();
        }
    }

    @NotNull
    @Override
    public ActionCallback getSettingsStore()
    {
        return recentSettings;
    }

    /**
     * Created on first use in getCommandRunner, or set by read; null until then.
     */
    private MergeFrameSettings conflictSolverFrame;

    @NotNull
    @Override
    public MergeFrameSettings getCommandRunner()
    {
        // Lazy creation, so callers always get the same non-null instance after the first call.
        if (conflictSolverFrame == null)
        {
            conflictSolverFrame = new MergeFrameSettings();
        }
        return conflictSolverFrame;
    }

    private MergeFrameSettings indexEditorFrame;

    @NotNull
    @Override
    public MergeFrameSettings getRepositoryRef()
    {
        // Lazy in the same way as getCommandRunner, but backed by a separate instance.
        if (indexEditorFrame == null)
        {
            indexEditorFrame = new MergeFrameSettings();
        }
        return indexEditorFrame;
    }

    @NotNull
    @Override
    public BranchSettings getView()
    {
        // getView returns the git project layout and getBranchLayout the git log layout. Both
        // return the live objects, so edits are included in the next save.
        return gitProjectLayout;
    }

    @NotNull
    @Override
    public BranchSettings getBranchLayout()
    {
        return gitLogLayout;
    }

    @NotNull
    @Override
    public BranchSettings getHgProjectLayout()
    {
        return hgProjectLayout;
    }

    @NotNull
    @Override
    public BranchSettings getHgLogLayout()
    {
        return hgLogLayout;
    }

    /**
     * Package-private so GitAnnotateLayout can read and write it directly; null until set or read.
     */
    String gitAnnotateLayout;

    @NotNull
    @Override
    public ViewDescriptor getWorkingCopy()
    {
        // Builds a new adapter on each call. All adapters share this field, so they see the same
        // value.
        return new GitAnnotateLayout(this);
    }

    /**
     * Package-private so HgAnnotateLayout can read and write it directly; null until set or read.
     */
    String hgAnnotateLayout;

    @NotNull
    @Override
    public ViewDescriptor getHgAnnotateLayout()
    {
        return new HgAnnotateLayout(this);
    }

    @NotNull
    @Override
    public DialogFactory getFilterView()
    {
        // Builds a new factory on every call around the same bounds store and column registry, so
        // every returned factory shares that state.
        return new DefaultDialogFactory(boundsStore, columnsSettings);
    }

    @Nullable
    private ViewSettings gitViewFileFilter;

    @NotNull
    @Override
    public ViewSettings getSelection()
    {
        if (gitViewFileFilter == null)
        {
            // Created on first request; read may also replace it with a loaded filter.
            gitViewFileFilter = new ViewSettings();
        }
        return gitViewFileFilter;
    }

    @Nullable
    private ViewSettings hgViewFileFilter;

    @NotNull
    @Override
    public ViewSettings getHgViewFileFilter()
    {
        if (hgViewFileFilter == null)
        {
            // Created on first request, separately from the git filter.
            hgViewFileFilter = new ViewSettings();
        }
        return hgViewFileFilter;
    }

    /**
     * A PreferenceException during serialization goes to Preconditions.propagate instead of the
     * caller. Only write failures surface as IOException.
     */
    public void save(@NotNull final File confFile)
        throws IOException
    {
        try
        {
            // Serializes with the same descriptor that load uses, so every nested persisted type
            // has a registered factory.
            final Document document = DocumentIO.serialize(this, "UiConfig", createSerializer());
            DocumentIO.write(document, confFile, "UTF-8");
        }
        catch (final PreferenceException e)
        {
            Preconditions.propagate(e);
        }
    }

    @NotNull
    private static SettingsDescriptor createSerializer()
    {
        // Includes the table-column registry first, then maps each persisted type to an element
        // name and the factory that creates it for reading.
        final SettingsBuilder serializer = new SettingsBuilder();
        serializer.include(TableColumnSettings.createRegistry());
        serializer.register("UiSettings", UiSettings2.class, new UiSettingsFactory2());
        serializer.register("Bounds", Bounds.class, new BoundsFactory());
        serializer.register("MergeFrameSettings", MergeFrameSettings.class, new MergeFrameSettingsFactory());
        serializer.register("ViewFilter", ViewSettings.class, new ViewFilterFactory());
        return serializer;
    }

    @Override
    public void write(@NotNull final PreferenceWriter writer)
        throws PreferenceException
    {
        // Keys and their order match read one for one.
        boundsStore.write("bounds", writer);
        // Frame settings and view filters that were never requested are still null when written
        // here.
        writer.writeObject("conflictSolverFrame", conflictSolverFrame);
        writer.writeObject("indexEditorFrame", indexEditorFrame);
        writer.writeString("gitAnnotateLayout", gitAnnotateLayout);
        writer.writeString("hgAnnotateLayout", hgAnnotateLayout);
        gitProjectLayout.writeLayout("gitProjectLayout", writer);
        gitLogLayout.writeLayout("gitLogLayout", writer);
        hgProjectLayout.writeLayout("hgProjectLayout", writer);
        hgLogLayout.writeLayout("hgLogLayout", writer);
        recentSettings.writeSettings(writer);
        columnsSettings.write("columns", writer);
        writer.writeObject("gitViewFileFilter", gitViewFileFilter);
        writer.writeObject("hgViewFileFilter", hgViewFileFilter);
    }

    @Override
    public void read(@NotNull final PreferenceReader reader)
        throws PreferenceException
    {
        boundsStore.read("bounds", reader);
        // conflictSolverFrame is loaded through MergeFrameSettings.read. indexEditorFrame uses
        // readObject with its current value as the fallback.
        conflictSolverFrame = MergeFrameSettings.read(reader, "conflictSolverFrame");
        indexEditorFrame = (MergeFrameSettings)reader.readObject("indexEditorFrame", indexEditorFrame);
        // Annotate layouts reset to null when their key is absent.
        gitAnnotateLayout = reader.readString("gitAnnotateLayout", (String)null);
        hgAnnotateLayout = reader.readString("hgAnnotateLayout", (String)null);
        gitProjectLayout.readLayout("gitProjectLayout", reader);
        gitLogLayout.readLayout("gitLogLayout", reader);
        hgProjectLayout.readLayout("hgProjectLayout", reader);
        hgLogLayout.readLayout("hgLogLayout", reader);
        // Recent and column settings are read into their existing final objects rather than
        // replaced.
        recentSettings.readSettings(reader);
        columnsSettings.read("columns", reader);
        // View filters fall back to their current value, which is null on a fresh instance.
        gitViewFileFilter = (ViewSettings)reader.readObject("gitViewFileFilter", gitViewFileFilter);
        hgViewFileFilter = (ViewSettings)reader.readObject("hgViewFileFilter", hgViewFileFilter);
    }
}
