/*
 * Hosting-provider plugin for BitBucket Server accounts held as StashSettings: it supplies names
 * and labels, the editing panel, status finders, repository listing, table columns and URL
 * matching. The four collaborators passed to create are stored once and handed to
 * RepositoryFinder, RepositoryLister and the columns, so every finder and listing shares the same
 * connection factory, password store, cache and token holder. applyChange must run off the SWT
 * thread and checks access to the account's password store before listing. Listed repositories are
 * wrapped as RepositoryEntry with a group index that the Repository column sorts by first.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.MarkdownWriter;

import org.jetbrains.annotations.NotNull;

public final class BitbucketServerProvider implements FlowHost<StashSettings> {
   private final PasswordStore settings;
   final ConnectionFactory context;
   final Validatable cacheFactory;
   final ValueHolder credentials;

   /**
    * The constructor is private, so instances come only from this factory method.
    */
   public static FlowHost create(@NotNull ConnectionFactory kind,
                                 @NotNull PasswordStore config,
                                 @NotNull Validatable cache,
                                 @NotNull ValueHolder tokenHolder) {
      return new BitbucketServerProvider(kind, config, cache, tokenHolder);
   }

   private BitbucketServerProvider(@NotNull ConnectionFactory kind,
                                   @NotNull PasswordStore config,
                                   @NotNull Validatable cache,
                                   @NotNull ValueHolder tokenHolder) {
      this.context = kind;
      this.settings = config;
      this.cacheFactory = cache;
      this.credentials = tokenHolder;
   }

   public @NotNull String getName() {
      return "stash";
   }

   public @NotNull String getLabel(boolean shortened) {
      String ret = shortened ? "BitBucket Server" : "BitBucket Server (Atlassian Stash)";
      if (ret == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      else {
         return ret;
      }
   }

   /**
    * Returns the same fixed name for every settings object; the argument is only checked for null.
    */
   public String toDisplayName(@NotNull StashSettings settings) {
      if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      else {
         String serverName = "BitBucket Server";
         if (serverName == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         }
         else {
            return serverName;
         }
      }
   }

   /**
    * Builds a new panel on each call; of the arguments, only the action context is passed to the
    * panel, the others are only null-checked or not read.
    */
   public HostingProviderEditor createView(boolean local, @NotNull MasterPasswordStore session, @NotNull Config2 connection, @NotNull ActionContext context) {
      if (session == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }
      else if (connection == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      }
      else if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      }
      else {
         HostingProviderEditor panel = new BitbucketSettingsPanel(context);
         if (panel == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         }
         else {
            return panel;
         }
      }
   }

   /**
    * Returns null when the settings have no root URL, so an incomplete account gets no status
    * finder; otherwise a new RepositoryFinder built from this provider's shared collaborators.
    */
   public HostingProviderUi getStatus(@NotNull StashSettings settings) {
      if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      else {
         return settings.getRootUrlOrNull() == null ? null : new RepositoryFinder(settings, this.context, this.settings, this.cacheFactory, this.credentials);
      }
   }

   public void applyChange(@NotNull StashSettings settings, @NotNull CredentialSource credentialsSealedSubject, @NotNull ActionContext context) throws IOException, PasswordStoreCancelledException, ProcessException {
      if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      else if (credentialsSealedSubject == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }
      else if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      }
      else {
         // Listing contacts the server, so this must not be called on the SWT UI thread.
         SwtThreads.checkNotSwtThread();
         HostingProviderService lister = this.getPanel(context);
         PasswordStore connection = settings.getConfig();
         // Without access to the account's password store the change stops with
         // PasswordStoreCancelledException instead of listing without a password.
         if (!connection.hasAccess(credentialsSealedSubject)) {
            throw new PasswordStoreCancelledException();
         }
         else {
            // The lister keeps the remote settings it builds; the returned repository list is not
            // used here.
            lister.listProjects(settings, connection.getPassword());
         }
      }
   }

   @NotNull
   public WalkStep getRepository() {
      // One composite column shows project/name; the two label columns show name and owner
      // separately.
      List<ColumnBase> panels = new ArrayList();
      panels.add(new RepositoryColumn3(this, "Repository"));
      List<LabelColumn> defaultPanelIds = new ArrayList();
      defaultPanelIds.add(new BitbucketServerRepositoryNameColumn(this, "Name"));
      defaultPanelIds.add(new BitbucketServerProjectColumn(this, "Owner"));
      WalkStep model = new WalkStep(panels, defaultPanelIds, 2);
      if (model == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      else {
         return model;
      }
   }

   public HostingProviderService getPanel(@NotNull ActionContext context) {
      if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      else {
         // Each call wraps the shared password store with the given context, so every lister gets
         // its own adapter.
         PasswordStoreAdapter localSettings = new PasswordStoreAdapter(this.settings, context);
         HostingProviderService service = new RepositoryLister(this, localSettings, context);
         if (service == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         }
         else {
            return service;
         }
      }
   }

   public void showDialog(@NotNull SettingsBuilder builder, MasterPasswordStore connection) {
      if (builder == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      else {
         // Registers the persisted type under the key StashSettings; the factory creates new
         // instances bound to the given master password store.
         builder.register("StashSettings", StashSettings.class, new StashSettingsFactory(this, connection));
      }
   }

   public void updateUi(StashSettings settings, MarkdownWriter w) {
      // Only the account name is written; password, URL and certificate are not shown.
      w.write(settings.getAccount());
   }

   @NotNull
   public StashSettings resolvePath(@NotNull MasterPasswordStore connection) {
      if (connection == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      else {
         StashSettings settings = new StashSettings(connection);
         if (settings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         }
         else {
            return settings;
         }
      }
   }

   /**
    * Two settings count as the same location when account and root URL both match; password,
    * certificate and SSH flag are not compared.
    */
   public boolean canMove(StashSettings settings1, StashSettings settings2) {
      return ObjectUtil.equal(settings1.getAccount(), settings2.getAccount())
               && ObjectUtil.equal(settings1.getRootUrlOrNull(), settings2.getRootUrlOrNull());
   }

   public boolean accepts(@NotNull RemoteUrl url) {
      if (url == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      else {
         String scheme = url.getScheme();
         // Lower-casing first makes the scheme check case-insensitive, so HTTPS matches too.
         if (scheme != null && scheme.toLowerCase().equals("https")) {
            if (url.getHost() == null) {
               return false;
            }
            else {
               // Only accept paths whose grandparent element is "scm"
               FilePath path = url.toPathNode();
               FilePath parent = path.getParent();
               // A path with no parent cannot have a grandparent, so it is rejected before the
               // second getParent call.
               if (parent == null) {
                  return false;
               }
               else {
                  path = parent.getParent();
                  return path != null && path.getName().equals("scm");
               }
            }
         }
         else {
            return false;
         }
      }
   }

   public boolean isEnabled() {
      return true;
   }

   /**
    * Uses raw lists: every element must be a RepositoryLink or the cast throws ClassCastException.
    * The index tags each entry; RepositoryLister passes 0 for the user's own repositories and 1
    * for project repositories, and the Repository column sorts on it.
    */
   static List wrapRepositories(List repositories, int index) {
      List list = new ArrayList();
      Iterator iterator = repositories.iterator();

      while (iterator.hasNext()) {
         RepositoryLink wrapped = (RepositoryLink)iterator.next();
         list.add(new RepositoryEntry(wrapped, index));
      }

      return list;
   }
}
