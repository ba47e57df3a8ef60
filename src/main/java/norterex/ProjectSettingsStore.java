/*
 * Root of the stored project tree, which loads itself from an XML document and saves itself back.
 * Beside the tree kept by its base class, it holds the Git root settings, the Mercurial root
 * settings, the push settings and the dialog settings. buildConfiguration maps each element name
 * to a type and a factory. The Projects factory returns the store passed to buildConfiguration, so
 * the reader is handed that existing object for the root. Each of the four parts is created on
 * first access by its getter, and writeSettings and readSettings handle them after the base
 * class's data.
 */
package norterex;

import com.miratra.core.gui.TableColumnSettings;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;
import org.w3c.dom.Document;

public final class ProjectSettingsStore extends ProjectTreeRoot {
   private static final Logger2 log = LoggerFactory.getLogger("norterex.preferences");
   private Push pushMultiRootSettings;
   /**
    * Package-visible so that RootSettingsAccessor can read it directly; it may be null until the
    * getter or readSettings sets it.
    */
   RootSettingsSet gitRootSettings;
   private HgRootSettingsSet hgRootSettings;
   private DialogSettings dialogSettings;

   /**
    * Returns the store read from the file; if the file is missing, corrupt or unreadable, the
    * error goes to SettingsErrorHandler and the new empty store is returned.
    */
   public static ProjectSettingsStore load(File file, Set factories, Settings settings) {
      if (file == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      } else {
         // The fallback result, left in place when reading fails.
         ProjectSettingsStore projects = new ProjectSettingsStore();

         try {
            Document reader = DocumentIO.open(file);
            // The root object is cast to ProjectSettingsStore; any other root type throws
            // ClassCastException, which this method does not catch.
            projects = (ProjectSettingsStore)DocumentIO.read(reader, settings, StorageOptions.defaults());
            return projects;
         } catch (PreferenceException | StorageException e) {
            SettingsErrorHandler.handleCorruptFile(e, file, log, factories);
         } catch (FileNotFoundException e) {
            SettingsErrorHandler.handleMissingFile(e, file, log);
         }

         return projects;
      }
   }

   /**
    * Builds the registry used to read and write the projects file; the Projects, GitProject and
    * Project factories all share the given store.
    */
   public static Settings buildConfiguration(FilePathMapper mapper, ProjectSettingsStore projects) {
      SettingsBuilder builder = new SettingsBuilder();
      builder.register("Projects", ProjectSettingsStore.class, new ProjectsProvider(projects));
      builder.register("ProjectTreeGroup", ProjectTreeGroup.class, new TreeGroupProvider());
      builder.register("ProjectTreeEntry", ProjectTreeEntry.class, new TreeEntryProvider());
      builder.register("ProjectTreeProjectDefaultInsertion", ProjectTreeDefaultInsertion.class, new ProjectDefaultInsertionProvider());
      // GitProject and Project states get the store's Git root settings view, while HgProject
      // states get none.
      builder.register("GitProject", PersistentRepositoryState.class, new GitProjectProvider(projects));
      builder.register("Project", new ProjectProvider(projects));
      builder.register("HgProject", PersistentRepositoryState.class, new HgProjectProvider());
      builder.register("DialogSettings", DialogSettings.class, new DialogSettingsProvider());
      // A single provider instance serves both ProjectSettings and HgProjectSettings.
      ProjectSettingsProvider provider = new ProjectSettingsProvider();
      builder.register("ProjectSettings", RootPathsState.class, provider);
      builder.include(RootSettingsSet.createSerializer());
      builder.include(HgRootSettingsSet.describe());
      builder.register("HgProjectSettings", provider);
      // Elements that are skipped when reading the file.
      builder.ignore("FindObjectConfiguration");
      builder.ignore("ProjectUiSettings");
      builder.include(TableColumnSettings.createRegistry());
      builder.ignore("HgProjectUiSettings");
      builder.ignore("FindObjectConfiguration");
      builder.ignore("RebaseConfigurations");
      builder.ignore("RebaseConfiguration");
      builder.ignore("TextSettings");
      builder.ignore("RemoveSettings");
      builder.ignore("ViewFilter");
      // The file path mapper's entries are added after all the element types above.
      SettingsHelper.register(mapper, builder);
      if (builder == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return builder;
      }
   }

   public static ProjectSettingsStore createEmpty() {
      return new ProjectSettingsStore();
   }

   /**
    * Private, so instances come only from inside this class, through createEmpty and load.
    */
   private ProjectSettingsStore() {
   }

   public RootSettingsSet getGitRootSettings() {
      // Created on first access and then kept, so callers share one set until readSettings
      // replaces it.
      if (this.gitRootSettings == null) {
         this.gitRootSettings = new RootSettingsSet();
      }

      return this.gitRootSettings;
   }

   /**
    * The stored dialog sizes by section, created on first access like the other parts.
    */
   public DialogSettings getDialogSettings() {
      if (this.dialogSettings == null) {
         this.dialogSettings = new DialogSettings();
      }

      return this.dialogSettings;
   }

   /**
    * Each call returns a new accessor that reads the gitRootSettings field on every access, so it
    * sees later replacements made by readSettings, and returns null before anything has set the
    * field.
    */
   public RootSettingsSetProvider createSettingsView() {
      return new RootSettingsAccessor(this);
   }

   public HgRootSettingsSet getHgRootSettings() {
      if (this.hgRootSettings == null) {
         this.hgRootSettings = new HgRootSettingsSet();
      }

      return this.hgRootSettings;
   }

   public Push getPushMultiRootSettings() {
      if (this.pushMultiRootSettings == null) {
         this.pushMultiRootSettings = new Push();
      }

      Push pushSettings = this.pushMultiRootSettings;
      if (pushSettings != null) {
         return pushSettings;
      } else {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
   }

   /**
    * A PreferenceException is rethrown unchecked, so the caller only sees IOException.
    */
   public void save(File file, Settings settings) throws IOException {
      if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else {
         try {
            // The store is serialized under the Projects element name, the same name
            // buildConfiguration maps to this class, and is then written out as UTF-8.
            Document writer = DocumentIO.serialize(this, "Projects", settings);
            DocumentIO.write(writer, file, "UTF-8");
         } catch (PreferenceException e) {
            Preconditions.propagate(e);
         }

      }
   }

   @Override
   public void writeSettings(PreferenceWriter writer) throws PreferenceException {
      if (writer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // Base tree data comes first; readSettings reads in the same order.
         super.writeSettings(writer);
         writer.writeObject("gitRootSettingsSet", this.gitRootSettings);
         writer.writeObject("hgRootSettingsSet", this.hgRootSettings);
         writer.writeObject("pushMultiRoot", this.pushMultiRootSettings);
         writer.writeObject("dialogSettings", this.dialogSettings);
      }
   }

   @Override
   public void readSettings(PreferenceReader reader) throws PreferenceException {
      if (reader == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         super.readSettings(reader);
         // Older files store the Git root settings under "rootSettings".
         RootSettingsSet legacySettings = (RootSettingsSet)reader.readObject("rootSettings", (Persistable)null);
         // The legacy value is the fallback for the newer key: a file with only rootSettings
         // yields that set, and a file with gitRootSettingsSet uses that key.
         this.gitRootSettings = (RootSettingsSet)reader.readObject("gitRootSettingsSet", legacySettings);
         // A null fallback leaves a missing part for its getter to create on first access.
         this.hgRootSettings = (HgRootSettingsSet)reader.readObject("hgRootSettingsSet", (Persistable)null);
         this.pushMultiRootSettings = (Push)reader.readObject("pushMultiRoot", (Persistable)null);
         this.dialogSettings = (DialogSettings)reader.readObject("dialogSettings", (Persistable)null);
      }
   }
}
