/*
 * Supplies the view for its owner application: each getView call builds a new WelcomeWindowAction
 * that is handed this factory.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ActionFactory implements ViewSource {

   final RepositoryApplication owner;

   ActionFactory( final RepositoryApplication owner )
   {
      this.owner = owner;
   }

   @NotNull
   @Override
   public ActionItem getView()
   {
      final WelcomeWindowAction result = new WelcomeWindowAction( this );
      assert result != null;
      return result;
   }
}
