/*
 * Immutable holder pairing a remote's configuration entry with its identity and an arbitrary data
 * object. The constructor rejects any null argument, so the getters' IllegalStateException
 * branches are not reached for an object built through it, and each getter returns the stored
 * reference unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RemoteEntry2 {
	   private final RemoteEntry3 config;
	   private final RemoteIdentity remote;
	   private final Object data;

	   public RemoteEntry2(

@NotNull RemoteEntry3
config, @NotNull RemoteIdentity remote, @NotNull Object data) {
	      // Checks run in parameter order and the message names the first null argument by index,
	      // 0 to 2; no field is set unless all three pass.
	      if (config == null) {
	         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
	      } else if (remote == null) {
	         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
	      } else if (data == null) {
	         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
	      } else {
	         this.config = config;
	         this.remote = remote;
	         this.data = data;
	      }
	   }

	   @NotNull
	   public RemoteEntry3 getConfig() {
	      RemoteEntry3 value = this.config;
	      if (value == null) {
	         throw new IllegalStateException(String.format("@NotNull method must not return null"));
	      } else {
	         return value;
	      }
	   }

	   @NotNull
	   public RemoteIdentity getRemote() {
	      RemoteIdentity value = this.remote;
	      if (value == null) {
	         throw new IllegalStateException(String.format("@NotNull method must not return null"));
	      } else {
	         return value;
	      }
	   }

	   @NotNull
	   public Object getData() {
	      Object value = this.data;
	      if (value == null) {
	         throw new IllegalStateException(String.format("@NotNull method must not return null"));
	      } else {
	         return value;
	      }
	   }
}
