# The status of the working copy, for the program: one line a file, "F TAB symbol TAB path",
# and one a directory, "D TAB symbol TAB path", paths relative to the root with '/'.
# File symbols: M modified, A added, O added as a copy (followed by " TAB space TAB origin"),
# R removed, ! missing, ? untracked, I ignored, C unchanged, X conflicting, Y merged (resolved).
# Directory symbols: C holds tracked files, ! holds tracked files but is gone, ? untracked,
# I ignored.

import os

from mercurial import mergestate as mergestatemod, registrar

cmdtable = {}
command = registrar.command(cmdtable)


def _parents(path):
    while b'/' in path:
        path = path.rsplit(b'/', 1)[0]
        yield path


@command(b'sgstatus', [], b'hg sgstatus')
def sgstatus(ui, repo):
    st = repo.status(ignored=True, clean=True, unknown=True)
    wctx = repo[None]
    ms = mergestatemod.mergestate.read(repo)
    unresolved = set(ms.unresolved()) if ms.active() else set()
    merged = set(f for f in ms if f not in unresolved) if ms.active() else set()

    files = []
    for symbol, paths in ((b'M', st.modified), (b'A', st.added), (b'R', st.removed),
                          (b'!', st.deleted), (b'?', st.unknown), (b'I', st.ignored),
                          (b'C', st.clean)):
        for path in paths:
            origin = None
            if path in unresolved:
                symbol_out = b'X'
            elif path in merged and symbol == b'M':
                symbol_out = b'Y'
            elif symbol == b'A':
                origin = wctx[path].copysource()
                symbol_out = b'O' if origin else b'A'
            else:
                symbol_out = symbol
            files.append((path, symbol_out, origin))

    # A directory is tracked when a file of it is, else ignored when all its files are, else
    # untracked; a tracked directory that is gone is missing.
    tracked = set()
    listed = {}
    for path, symbol, origin in files:
        for parent in _parents(path):
            if symbol not in (b'?', b'I'):
                tracked.add(parent)
            listed.setdefault(parent, set()).add(symbol)
    for directory in sorted(listed):
        if directory in tracked:
            symbol = b'C' if os.path.isdir(repo.wjoin(directory)) else b'!'
        elif listed[directory] == {b'I'}:
            symbol = b'I'
        else:
            symbol = b'?'
        ui.write(b'D\t%s\t%s\n' % (symbol, directory))

    for path, symbol, origin in sorted(files):
        ui.write(b'F\t%s\t%s\n' % (symbol, path))
        if origin:
            ui.write(b' \t \t%s\n' % origin)
