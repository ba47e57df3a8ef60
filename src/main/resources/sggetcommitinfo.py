# The commit records of the revisions listed in a file (one revision number or commit id a line),
# for the program: a "commit" record for each that the repository holds, with the fields the
# commit record style writes. Revisions the repository does not hold are left out.

from mercurial import error, registrar, scmutil

cmdtable = {}
command = registrar.command(cmdtable)


def _escape(value):
    return (value.replace(b'\\', b'\\\\').replace(b'\t', b'\\t').replace(b'\n', b'\\n')
            .replace(b'\r', b'\\r'))


@command(b'sggetcommitinfo', [], b'hg sggetcommitinfo FILE')
def sggetcommitinfo(ui, repo, path):
    with open(path, 'rb') as f:
        revisions = [line.strip() for line in f.read().splitlines() if line.strip()]
    for revision in revisions:
        try:
            ctx = scmutil.revsymbol(repo, revision)
        except (error.RepoLookupError, error.LookupError, error.Abort):
            continue
        if ctx.rev() is None:
            # The working directory is no commit.
            continue
        p1, p2 = ctx.p1(), ctx.p2()
        seconds, offset = ctx.date()
        ui.write(b'\t'.join([b'commit', b'%d' % ctx.rev(), ctx.hex(), b'%d' % p1.rev(), p1.hex(),
                             b'%d' % p2.rev(), p2.hex(), _escape(ctx.branch()), ctx.phasestr(),
                             b'%d %d' % (seconds, offset), _escape(ctx.user()),
                             _escape(ctx.description())]) + b'\n')
