# The state of the working copy, for the program: the working directory's parents with their
# common ancestor, the tip, the branch and active bookmark, the unresolved files of a merge and
# the operation in progress, written as tab-separated name and value lines.

from mercurial import mergestate as mergestatemod, node as nodemod, registrar

cmdtable = {}
command = registrar.command(cmdtable)


def _escape(value):
    return (value.replace(b'\\', b'\\\\').replace(b'\t', b'\\t').replace(b'\n', b'\\n')
            .replace(b'\r', b'\\r'))


def _field(ui, name, value):
    ui.write(b'%s\t%s\n' % (name, _escape(value)))


def _hex(repo, node):
    return b'' if node is None or node == repo.nullid else nodemod.hex(node)


@command(b'sgwtstate', [], b'hg sgwtstate')
def sgwtstate(ui, repo):
    wctx = repo[None]
    parents = [p for p in wctx.parents() if p.rev() != nodemod.nullrev]
    _field(ui, b'heads', b'%d' % len(parents))
    for p in parents:
        _field(ui, b'head', p.hex())
    if len(parents) >= 2:
        ancestor = parents[0].ancestor(parents[1])
        _field(ui, b'commonancestor', _hex(repo, ancestor.node()))
    _field(ui, b'headrev', b'%d' % (parents[0].rev() if parents else nodemod.nullrev))
    tip = repo[b'tip']
    _field(ui, b'tip', _hex(repo, tip.node()))
    _field(ui, b'tiprev', b'%d' % tip.rev())
    _field(ui, b'branch', wctx.branch())
    _field(ui, b'bookmark', repo._activebookmark or b'')
    ms = mergestatemod.mergestate.read(repo)
    unresolved = sorted(ms.unresolved()) if ms.active() else []
    _field(ui, b'mergestate', b'True' if unresolved else b'False')
    if unresolved:
        _field(ui, b'unresolved', b'%d' % len(unresolved))
        for path in unresolved:
            ui.write(b'%s\n' % _escape(path))
    if repo.vfs.exists(b'rebasestate'):
        _field(ui, b'state', b'rebasing')
        lines = repo.vfs.read(b'rebasestate').splitlines()
        wdparent = repo[lines[0]] if lines else None
        target = repo[lines[1]] if len(lines) > 1 else None
        _field(ui, b'wdparent', wdparent.hex() if wdparent is not None else b'')
        _field(ui, b'wdparentrev', b'%d' % (wdparent.rev() if wdparent is not None else nodemod.nullrev))
        _field(ui, b'target', target.hex() if target is not None else b'')
        _field(ui, b'targetrev', b'%d' % (target.rev() if target is not None else nodemod.nullrev))
    elif repo.vfs.exists(b'graftstate'):
        _field(ui, b'state', b'grafting')
    elif len(parents) == 2:
        _field(ui, b'state', b'merging')
    else:
        _field(ui, b'state', b'normal')
