/*
 * Adds a name and a create-upstream-remote flag to the SSH settings base and persists both through
 * the read and write pair. write stores them under the keys "name" and "createUpstreamRemote", and
 * read loads the same keys, so the two methods must change together.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class RemoteConfigBase extends com.miratra.dvcs.transport.ssh.SshSettingsBase implements RemoteConfig2 {
   private String name;
   private boolean createUpstreamRemote;

   public RemoteConfigBase(@NotNull PassphraseStoreProvider permissions) {
      super(permissions);
      // A null provider is rejected with IllegalArgumentException naming argument 0.
      if (permissions == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
   }

   @Override
   public final String getName() {
      return this.name;
   }

   @Override
   public final void setName(String name) {
      this.name = name;
   }

   public final boolean isCreateUpstreamRemote() {
      return this.createUpstreamRemote;
   }

   public final void setCreateUpstreamRemote(boolean createUpstreamRemote) {
      this.createUpstreamRemote = createUpstreamRemote;
   }

   @Override
   public void write(@NotNull PreferenceWriter writer) {
      if (writer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         writer.writeString("name", this.name);
         writer.writeBoolean("createUpstreamRemote", this.createUpstreamRemote);
      }
   }

   @Override
   public void read(@NotNull PreferenceReader reader) throws PreferenceException {
	   if (reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
   } else {
      // Each read hands the reader the field's current value along with the key, and the fields
      // are read in the same order write stores them.
      this.name = reader.readString("name", this.name);
      this.createUpstreamRemote = reader.readBoolean("createUpstreamRemote", this.createUpstreamRemote);
   }
   }
}
