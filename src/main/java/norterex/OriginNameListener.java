/*
 * On each command event from the URL field, guesses a remote name and writes it into the name
 * field, unless the user has typed a different name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class OriginNameListener implements CommandListener {

    final RemoteNameGuesser owner;

    OriginNameListener(RemoteNameGuesser owner) {
        this.owner = owner;
    }

    @Override
    public void onCommand(@NotNull CommandEvent event) {
        String name = owner.guessName();
        if (owner.isAcceptableName(name)) {
            owner.setName(name);
        }
    }

}
