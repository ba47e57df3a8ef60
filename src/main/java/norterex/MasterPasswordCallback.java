/*
 * Turns AccessCallback into a success or cancel pair: proceed always forwards to onSuccess, and
 * requestAccess calls onCancel directly when access is refused.
 */
package norterex;

/**
 * Hears how a request for the master password ended: the store grants access through
 * {@link #proceed()}, which counts as success.
 */
abstract class MasterPasswordCallback implements AccessCallback {

  public abstract void onSuccess();

  public abstract void onCancel();

  @Override
  public void proceed() {
    onSuccess();
  }
}
