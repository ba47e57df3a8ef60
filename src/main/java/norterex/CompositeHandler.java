/*
 * Presents a list of CommitHandler delegates as one handler. The constructor subscribes to every
 * delegate, so a change in any of them reaches the composite's own listeners. Each query works in
 * one of three ways: concatenate all delegates' lists into a new list, return the first non-null
 * answer, or return true from the first delegate that answers true without asking the rest. Void
 * calls and deleteComments go to every delegate in list order. The delegate list is kept by
 * reference, not copied, and its order decides which delegate wins in the first-match methods.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.ContextMenu;
import com.miratra.core.gui.MenuBuilder;
import com.miratra.core.gui.ChangeNotifier;
import com.miratra.core.gui.MarkdownBuffer;
import com.miratra.core.gui.MarkdownWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.eclipse.swt.graphics.GC;

public class CompositeHandler implements CommitHandler {
   /**
    * Holds listeners added through addListener; a ChangeForwarder fires them whenever any delegate
    * reports a change.
    */
   final ChangeNotifier changeListeners;
   /**
    * Holds listeners added through populate; the composite itself never fires them in this class.
    */
   final ChangeNotifier commitListeners;
   /**
    * Order matters: first-match methods stop at the earliest delegate in this list that answers.
    */
   private final List delegates;

   /**
    * Handlers added to the list after construction get no ChangeForwarder or ChangeListener3, so
    * their changes are not relayed.
    */
   public CompositeHandler(List handlers) {
      if (handlers == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // Both notifiers are assigned before the loop, so a forwarder handed to a delegate never
         // sees an unset changeListeners field.
         this.changeListeners = new ChangeNotifier();
         this.commitListeners = new ChangeNotifier();
         this.delegates = handlers;
         Iterator it = handlers.iterator();

         while (it.hasNext()) {
            CommitHandler handler = (CommitHandler)it.next();
            handler.addListener(new ChangeForwarder(this));
            handler.populate(new ChangeListener3(this));
         }

      }
   }

   /**
    * True as soon as one delegate is active. For example, with [inactive, active, X], X is never
    * asked. An empty delegate list gives false.
    */
   @Override
   public boolean isActive() {
      Iterator it = this.delegates.iterator();

      CommitHandler handler;
      do {
         if (!it.hasNext()) {
            return false;
         }

         handler = (CommitHandler)it.next();
      }
      while(!handler.isActive());

      return true;
   }

   /**
    * Concatenates every delegate's items in delegate order; no delegates gives an empty list.
    */
   @Override
   public List getItems() {
      List results = new ArrayList();
      Iterator it = this.delegates.iterator();

      while(it.hasNext()) {
         CommitHandler handler = (CommitHandler)it.next();
         results.addAll(handler.getItems());
      }

      if (results == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return results;
      }
   }

   /**
    * Gathers the entries of every delegate for this id into one new list, in delegate order.
    */
   @Override
   public List filterFor(RevisionId id) {
      if (id == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         List results = new ArrayList();
         Iterator it = this.delegates.iterator();

         while(it.hasNext()) {
            CommitHandler handler = (CommitHandler)it.next();
            results.addAll(handler.filterFor(id));
         }

         if (results == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return results;
         }
      }
   }

   /**
    * Every delegate receives the same id and buffer, one after another in list order, so each can
    * write into it.
    */
   @Override
   public void drawRef(RevisionId id, MarkdownWriter buffer) {
      if (id == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (buffer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         Iterator it = this.delegates.iterator();

         while(it.hasNext()) {
            CommitHandler handler = (CommitHandler)it.next();
            handler.drawRef(id, buffer);
         }

      }
   }

   /**
    * The first non-null description wins, and later delegates are not asked. Null means no
    * delegate described the comment, or the list is empty.
    */
   @Override
   public String describe(Comment id) {
      if (id == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Iterator it = this.delegates.iterator();

         while(it.hasNext()) {
            CommitHandler handler = (CommitHandler)it.next();
            String description = handler.describe(id);
            if (description != null) {
               return description;
            }
         }

         return null;
      }
   }

   /**
    * The ref counts as visible if any one delegate says so.
    */
   @Override
   public boolean isRefVisible(RevisionId ref) {
      if (ref == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Iterator it = this.delegates.iterator();

         CommitHandler handler;
         do {
            if (!it.hasNext()) {
               return false;
            }

            handler = (CommitHandler)it.next();
         }
         while(!handler.isRefVisible(ref));

         return true;
      }
   }

   /**
    * The ref is allowed if any one delegate allows it for this branch context.
    */
   @Override
   public boolean isRefAllowed(RevisionId ref, BranchContext item) {
      if (ref == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         Iterator it = this.delegates.iterator();

         CommitHandler handler;
         do {
            if (!it.hasNext()) {
               return false;
            }

            handler = (CommitHandler)it.next();
         }
         while(!handler.isRefAllowed(ref, item));

         return true;
      }
   }

   /**
    * Stops at the first delegate that returns true, so at most one delegate performs the edit.
    */
   @Override
   public boolean editComment(Comment item) {
      if (item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Iterator it = this.delegates.iterator();

         CommitHandler handler;
         do {
            if (!it.hasNext()) {
               return false;
            }

            handler = (CommitHandler)it.next();
         }
         while(!handler.editComment(item));

         return true;
      }
   }

   /**
    * Reply is possible if any one delegate allows it.
    */
   @Override
   public boolean canReply(Comment item) {
      if (item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Iterator it = this.delegates.iterator();

         CommitHandler handler;
         do {
            if (!it.hasNext()) {
               return false;
            }

            handler = (CommitHandler)it.next();
         }
         while(!handler.canReply(item));

         return true;
      }
   }

   /**
    * As in editComment, the first delegate that returns true handles the reply, and the rest are
    * skipped.
    */
   @Override
   public boolean reply(Comment item) {
      if (item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Iterator it = this.delegates.iterator();

         CommitHandler handler;
         do {
            if (!it.hasNext()) {
               return false;
            }

            handler = (CommitHandler)it.next();
         }
         while(!handler.reply(item));

         return true;
      }
   }

   /**
    * Merges the comment lists of all delegates for this node into one new list.
    */
   @Override
   public List queryComments(RepositoryNode item) {
      if (item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         List results = new ArrayList();
         Iterator it = this.delegates.iterator();

         while(it.hasNext()) {
            CommitHandler handler = (CommitHandler)it.next();
            results.addAll(handler.queryComments(item));
         }

         if (results == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return results;
         }
      }
   }

   /**
    * Unlike the other boolean methods, this never stops early. The for-loop's update step ORs each
    * result, so every delegate gets the list. For example, answers [false, true, false] call all
    * three and return true.
    */
   @Override
   public boolean deleteComments(List items) {
      if (items == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         boolean result = false;

         CommitHandler handler;
         for(Iterator it = this.delegates.iterator(); it.hasNext(); result |= handler.deleteComments(items)) {
            handler = (CommitHandler)it.next();
         }

         return result;
      }
   }

   /**
    * Only registers the listener; delegate changes reach it through the ChangeForwarder set up in
    * the constructor.
    */
   @Override
   public void addListener(ChangeListener listener) {
      if (listener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.changeListeners.add(listener);
      }
   }

   /**
    * Concatenates each delegate's results for the selection state, in delegate order.
    */
   public List collectFor(SelectionState ref) {
      if (ref == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         List results = new ArrayList();
         Iterator it = this.delegates.iterator();

         while(it.hasNext()) {
            CommitHandler handler = (CommitHandler)it.next();
            results.addAll(handler.collectFor(ref));
         }

         if (results == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return results;
         }
      }
   }

   /**
    * The first delegate that reports painting the item at (x, y) wins; the others do not paint it.
    */
   @Override
   public boolean paint(int x, int y, ListItem item, GC gc) {
      Iterator it = this.delegates.iterator();

      CommitHandler handler;
      do {
         if (!it.hasNext()) {
            return false;
         }

         handler = (CommitHandler)it.next();
      }
      while(!handler.paint(x, y, item, gc));

      return true;
   }

   /**
    * True if any delegate can handle the item; an empty list gives false.
    */
   @Override
   public boolean canHandle(ListItem item) {
      if (item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Iterator it = this.delegates.iterator();

         CommitHandler handler;
         do {
            if (!it.hasNext()) {
               return false;
            }

            handler = (CommitHandler)it.next();
         }
         while(!handler.canHandle(item));

         return true;
      }
   }

   /**
    * The click is consumed by the first delegate that returns true and is not offered further.
    */
   @Override
   public boolean handleClick(ListItem item, MarkdownBuffer click) {
      if (item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (click == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         Iterator it = this.delegates.iterator();

         CommitHandler handler;
         do {
            if (!it.hasNext()) {
               return false;
            }

            handler = (CommitHandler)it.next();
         }
         while(!handler.handleClick(item, click));

         return true;
      }
   }

   /**
    * Same first-consumer rule as handleClick, for key input.
    */
   @Override
   public boolean handleKey(ListItem item, MenuBuilder ec) {
      if (item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (ec == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         Iterator it = this.delegates.iterator();

         CommitHandler handler;
         do {
            if (!it.hasNext()) {
               return false;
            }

            handler = (CommitHandler)it.next();
         }
         while(!handler.handleKey(item, ec));

         return true;
      }
   }

   /**
    * Only subject and the menu builder are checked; the event code is passed through unchecked,
    * and the first delegate that returns true consumes it.
    */
   @Override
   public boolean handleEvent(Object subject, int event, MenuBuilder ec) {
      if (subject == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (ec == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         Iterator it = this.delegates.iterator();

         CommitHandler handler;
         do {
            if (!it.hasNext()) {
               return false;
            }

            handler = (CommitHandler)it.next();
         }
         while(!handler.handleEvent(subject, event, ec));

         return true;
      }
   }

   /**
    * Enabled if any one delegate is enabled.
    */
   @Override
   public boolean isEnabled() {
      Iterator it = this.delegates.iterator();

      CommitHandler handler;
      do {
         if (!it.hasNext()) {
            return false;
         }

         handler = (CommitHandler)it.next();
      }
      while(!handler.isEnabled());

      return true;
   }

   /**
    * Only name is null-checked; remote may be null and is passed to each delegate as it is.
    */
   @Override
   public boolean canPush(RefName name, RefName remote) {
      if (name == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Iterator it = this.delegates.iterator();

         CommitHandler handler;
         do {
            if (!it.hasNext()) {
               return false;
            }

            handler = (CommitHandler)it.next();
         }
         while(!handler.canPush(name, remote));

         return true;
      }
   }

   /**
    * remote may be null; the first delegate that returns true performs the update, and the rest
    * are skipped.
    */
   @Override
   public boolean updateRef(BranchContext name, RefName local, RefName remote) {
      if (name == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (local == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         Iterator it = this.delegates.iterator();

         CommitHandler handler;
         do {
            if (!it.hasNext()) {
               return false;
            }

            handler = (CommitHandler)it.next();
         }
         while(!handler.updateRef(name, local, remote));

         return true;
      }
   }

   /**
    * Every delegate is asked in turn with the same selection, dialogs and menu, so more than one
    * may contribute.
    */
   @Override
   public void showPushDialog(List selected, ContextMenu dialogs, ActionGroupMenu menu) {
      if (selected == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (dialogs == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (menu == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         Iterator it = this.delegates.iterator();

         while(it.hasNext()) {
            CommitHandler handler = (CommitHandler)it.next();
            handler.showPushDialog(selected, dialogs, menu);
         }

      }
   }

   /**
    * The first non-null list is returned, even an empty one, and it ends the search. Null means no
    * delegate knew the node.
    */
   @Override
   public List findRemotes(RepositoryNode item) {
      if (item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Iterator it = this.delegates.iterator();

         while(it.hasNext()) {
            CommitHandler handler = (CommitHandler)it.next();
            List remotes = handler.findRemotes(item);
            if (remotes != null) {
               return remotes;
            }
         }

         return null;
      }
   }

   /**
    * Same first-non-null rule as the Comment overload, applied to a revision id.
    */
   @Override
   public String describe(RevisionId id) {
      if (id == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Iterator it = this.delegates.iterator();

         while(it.hasNext()) {
            CommitHandler handler = (CommitHandler)it.next();
            String description = handler.describe(id);
            if (description != null) {
               return description;
            }
         }

         return null;
      }
   }

   /**
    * Only stores the listener in commitListeners; the delegates are not contacted.
    */
   @Override
   public void populate(ChangeListener listener) {
      if (listener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.commitListeners.add(listener);
      }
   }

   /**
    * True if any delegate reports the item selected.
    */
   @Override
   public boolean isSelected(String item) {
      if (item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Iterator it = this.delegates.iterator();

         CommitHandler handler;
         do {
            if (!it.hasNext()) {
               return false;
            }

            handler = (CommitHandler)it.next();
         }
         while(!handler.isSelected(item));

         return true;
      }
   }

   /**
    * Bridge overload: an argument that is not a SelectionState throws ClassCastException. A null
    * passes the cast and is rejected by the typed overload.
    */
   @Override
   public List collectFor(Object state1) {
      return this.collectFor((SelectionState)state1);
   }
}
