/*
 * Thread whose body is the cache's fetchLoop; GravatarCache starts it as a daemon.
 */
package norterex;

class GravatarFetchThread extends Thread {

  final GravatarCache cache;

  GravatarFetchThread(GravatarCache cache, String name) {
    super(name);
    this.cache = cache;
  }

  @Override
  public void run() {
    this.cache.fetchLoop();
  }
}
