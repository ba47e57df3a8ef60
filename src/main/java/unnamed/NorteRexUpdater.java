package unnamed;

import java.io.IOException;

import norterex.AppInfo;
import norterex.BuildInfo2;
import norterex.ConfigReader;

public class NorteRexUpdater {
  public static void main(String[] args) throws IOException {
    // Configuration must be loaded before application info and the updater are set up.
    ConfigReader.load("norterex");
    // The launcher's names: both find the instance folder they share (InstanceLock) by them.
    AppInfo.initialize("NorteRex", "NorteRex", "norterex@vendor.example", "sales@vendor.example", "vendor", "vendor");

    // The build info instance serves as the license key the updater is constructed with.
    new UpdaterHandler(BuildInfo2.getInstance()).run(args);
  }
}
