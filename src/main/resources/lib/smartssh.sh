#!/bin/bash
# The ssh command git runs (GIT_SSH) for the built-in SSH client: CommandClient hands the connection
# to the program's command server. bash, unlike sh, hands the dotted variables it reads (norterex.port,
# norterex.sshId) on to it.
exec "$NORTEREX_JAVA_HOME/bin/java" -cp "$NORTEREX_CLASSPATH" norterex.CommandClient "$@"
