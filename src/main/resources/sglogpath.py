# The history of a path, for the program: from the given revision down, each commit that changed
# the path (for the repository's root every commit below the revision or a head, so that each head
# shows) as a "node" record: the number of its
# ancestors and refs, the path, the commit (as the commit record style writes it), then its
# nearest ancestors within the history and its refs (HEAD, the working directory's parent, for a
# path its newest commit; bookmarks; the heads of its branch, open or closed; tags).

from mercurial import node as nodemod, registrar, scmutil

cmdtable = {}
command = registrar.command(cmdtable)


def _escape(value):
    return (value.replace(b'\\', b'\\\\').replace(b'\t', b'\\t').replace(b'\n', b'\\n')
            .replace(b'\r', b'\\r'))


def _fields(*fields):
    return b'\t'.join(fields)


def _refs(repo, ctx, branchmap, wdparents):
    refs = []
    # The working directory's parent is HEAD.
    if ctx.node() in wdparents:
        refs.append((b'head', ctx.branch()))
    for mark in sorted(ctx.bookmarks()):
        refs.append((b'bookmark', mark))
    branch = ctx.branch()
    if branchmap.hasbranch(branch) and ctx.node() in branchmap.branchheads(branch, closed=True):
        refs.append((b'branch-closed' if ctx.closesbranch() else b'branch', branch))
    for tag in ctx.tags():
        if tag != b'tip':
            refs.append((b'tag-local' if repo.tagtype(tag) == b'local' else b'tag-global', tag))
    return refs


@command(b'sglogpath', [], b'hg sglogpath REV [PATH]')
def sglogpath(ui, repo, rev, path=b''):
    start = scmutil.revsingle(repo, rev).rev()
    if path:
        revs = repo.revs(b'reverse(::%d and file(%s))', start, b'path:' + path)
    else:
        revs = repo.revs(b'reverse(::%d or ::head())', start)
    selected = set(revs)
    branchmap = repo.branchmap()
    wdparents = set(p.node() for p in repo[None].parents())
    if path:
        # A path's HEAD is its newest commit at the start revision, which the parent may not have changed.
        wdparents = set(repo[r].node() for r in list(revs)[:1])
    for r in revs:
        ctx = repo[r]
        parents = [p.rev() for p in ctx.parents() if p.rev() != nodemod.nullrev]
        if path and parents:
            ancestors = list(repo.revs(b'heads(::%ld and %ld)', parents, sorted(selected)))
        else:
            ancestors = parents
        refs = _refs(repo, ctx, branchmap, wdparents)
        p1, p2 = ctx.p1(), ctx.p2()
        seconds, offset = ctx.date()
        out = [_fields(b'node', b'%d' % len(ancestors), b'%d' % len(refs), _escape(path),
                       b'%d' % r, ctx.hex(), b'%d' % p1.rev(), p1.hex(), b'%d' % p2.rev(), p2.hex(),
                       _escape(ctx.branch()), ctx.phasestr(), b'%d %d' % (seconds, offset),
                       _escape(ctx.user()), _escape(ctx.description()))]
        for a in ancestors:
            out.append(_fields(b'ancestor', b'%d' % a, repo[a].hex()))
        for kind, name in refs:
            out.append(_fields(b'ref', kind, _escape(name), ctx.hex(), b'%d' % r))
        ui.write(b'\n'.join(out) + b'\n')
