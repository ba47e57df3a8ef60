/*
 * A Remote built from one of the converter's remote entries. It reports itself as local, refuses
 * conversion to RemoteEntry3, and carries the remote name and a current flag.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RemoteBranch extends Remote {

  public RemoteBranch(@NotNull RemoteName name, RemoteUrl url, boolean current) {
    // Remote receives the remote name's string form as its name.
    super(name.toString(), url);

    this.ref = name;
    this.current = current;
  }

  @Override
  public boolean isLocal() {
    return true;
  }

  @Override
  public RemoteEntry3 asRemote() {
    // Callers must test isLocal first, because this variant never converts to RemoteEntry3.
    throw new ConfigurationException();
  }

  @Override
  public RemoteBranch asLocal() {
    return this;
  }

  @NotNull
  public RemoteName getRef() {
    return this.ref;
  }

  public boolean isCurrent() {
    return current;
  }

  private final RemoteName ref;
  private final boolean current;
}
