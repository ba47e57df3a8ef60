/*
 * Receives transfer updates with an id, the bytes transferred, a label and a byte count.
 */
package norterex;

public interface TransferListener {
    void onTransfer(String transferId, long bytesTransferred, String label, long byteCount);
}
