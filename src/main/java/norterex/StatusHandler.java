/*
 * Receives status results as full events, detailed updates or file entries.
 */
package norterex;

public interface StatusHandler extends Cancellable, Observer {
  void onEvent(FullStatusEntry entry);

  void onUpdate(StatusEntry2 entry, Detail detail);

  void onEntry(FileStatusEntry statusEntry);
}
