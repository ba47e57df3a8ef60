# The branches, tags and bookmarks of a repository, for the program: the working directory's
# parents, the current branch, each named branch with its heads (revision number, id, whether
# closed, whether inactive, the number of the branch's commits up to the head), the tags, the
# active bookmark and the bookmarks, as tab-separated fields.

from mercurial import node as nodemod, registrar

cmdtable = {}
command = registrar.command(cmdtable)


def _escape(value):
    return (value.replace(b'\\', b'\\\\').replace(b'\t', b'\\t').replace(b'\n', b'\\n')
            .replace(b'\r', b'\\r'))


def _line(ui, *fields):
    ui.write(b'\t'.join(_escape(f) for f in fields) + b'\n')


@command(b'sgbranches', [], b'hg sgbranches')
def sgbranches(ui, repo):
    wctx = repo[None]
    parents = [p for p in wctx.parents() if p.rev() != nodemod.nullrev]
    _line(ui, b'heads', b'%d' % len(parents))
    for p in parents:
        _line(ui, p.hex())
    _line(ui, b'currentbranch', wctx.branch())

    branchmap = repo.branchmap()
    branches = sorted((b for b, heads, tip, closed in branchmap.iterbranches()),
                      key=lambda b: -repo[branchmap.branchtip(b)].rev())
    _line(ui, b'branches', b'%d' % len(branches))
    for order, branch in enumerate(branches):
        heads = sorted(branchmap.branchheads(branch, closed=True), key=lambda n: repo[n].rev())
        _line(ui, branch, b'%d' % len(heads), b'%d' % order)
        for node in heads:
            ctx = repo[node]
            closed = ctx.closesbranch()
            # A head is inactive when commits of other branches follow it.
            inactive = bool(ctx.children()) and not closed
            count = len(repo.revs(b'ancestors(%d) and branch(%s)', ctx.rev(), branch))
            _line(ui, b'%d' % ctx.rev(), ctx.hex(), b'closed' if closed else b'open',
                  b'inactive' if inactive else b'active', b'%d' % count)

    tags = [(name, node) for name, node in repo.tagslist() if name != b'tip']
    _line(ui, b'tags', b'%d' % len(tags))
    for name, node in tags:
        ctx = repo[node]
        _line(ui, name, b'%d' % ctx.rev(), ctx.hex(),
              b'local' if repo.tagtype(name) == b'local' else b'global')

    _line(ui, b'activebookmark', repo._activebookmark or b'')
    marks = sorted(repo._bookmarks.items())
    _line(ui, b'bookmarks', b'%d' % len(marks))
    for name, node in marks:
        ctx = repo[node]
        # The distance is the number of the bookmark's commits that the working directory lacks.
        distance = len(repo.revs(b'only(%d, .)', ctx.rev()))
        _line(ui, name, b'%d' % ctx.rev(), ctx.hex(), b'%d' % distance)
