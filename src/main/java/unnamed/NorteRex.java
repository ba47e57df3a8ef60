/*
 * Entry point: builds a launcher from the arguments and calls openOption.
 */
package unnamed;

import norterex.NorteRexLauncher;

public final class NorteRex {
  public static void main(String[] args) {
    new NorteRexLauncher(args).openOption();
  }
}
