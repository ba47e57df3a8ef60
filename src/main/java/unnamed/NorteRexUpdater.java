package unnamed;

import java.io.IOException;

import norterex.AppInfo;
import norterex.BuildInfo2;
import norterex.ConfigReader;

public class NorteRexUpdater {
  public static void main(String[] args) throws IOException {
    // Configuration must be loaded before application info and the updater are set up.
    ConfigReader.load("norterex");
    AppInfo.initialize("NorteRex", "NorteRex", "app@examplevendor.example", "sales@examplevendor.example", "examplevendor", "examplevendor");

    // The build info instance serves as the license key the updater is constructed with.
    new UpdaterHandler(BuildInfo2.getInstance()).run(args);
  }
}
