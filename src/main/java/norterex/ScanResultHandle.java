/*
 * Handler returned by the scanner's run; running it builds the collected ChangeList and passes it
 * to the scanner's onFilesCollected.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ScanResultHandle implements ActionHandler {
  final AbstractChangeScanner scanner;

  ScanResultHandle(AbstractChangeScanner scanner) {

    this.scanner = scanner;
  }

  public void run(@NotNull ActionContext adapter) {
    ChangeList files = this.scanner.collector.build();
    this.scanner.onFilesCollected(files);
  }
}
