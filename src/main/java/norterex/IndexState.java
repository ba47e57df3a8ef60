/*
 * Reports whether an index exists; CompareDispatcher2 checks it before choosing INDEX_VS_HEAD.
 */
package norterex;

public interface IndexState {
    boolean hasIndex();
}
