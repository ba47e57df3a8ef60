#!/bin/bash
# The ssh command git runs (GIT_SSH) when git's own GIT_SSH names an ssh client: it runs that client,
# which the program keeps in GIT_SSH_orig.
exec "$GIT_SSH_orig" "$@"
