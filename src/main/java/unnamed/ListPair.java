/*
 * Pairs two ObjectLists; the constructor stores the given lists as they are, so null stays null.
 */
package unnamed;

public final class ListPair {
   public ObjectList first = new ObjectList();
   public ObjectList second = new ObjectList();

   public ListPair(ObjectList first, ObjectList second) {
      this.first = first;
      this.second = second;
   }
}
