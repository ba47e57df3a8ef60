/*
 * Callback that receives one repository file entry, such as a selected row.
 */
package norterex;

public interface ItemCallback {
  
  void onItem(RepositoryFileEntry item);

}
