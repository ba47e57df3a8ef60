#!/bin/bash
# The askpass helper git runs (GIT_ASKPASS): it starts SgAskPasswordMain with the program's Java and
# class path (NORTEREX_JAVA_HOME, NORTEREX_CLASSPATH). bash, unlike sh, hands the dotted variables
# the helper reads (norterex.port, norterex.httpId, norterex.remoteId, norterex.tempDir) on to it.
exec "$NORTEREX_JAVA_HOME/bin/java" -cp "$NORTEREX_CLASSPATH" com.miratra.norterex.transport.askpass.SgAskPasswordMain "$@"
