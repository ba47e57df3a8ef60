# The kind of a path at a revision, for the program: "file" when the revision holds a file at the
# path, "directory" otherwise.

from mercurial import registrar, scmutil

cmdtable = {}
command = registrar.command(cmdtable)


@command(b'sggetkind', [], b'hg sggetkind REV PATH')
def sggetkind(ui, repo, rev, path=b''):
    ctx = scmutil.revsingle(repo, rev)
    ui.write(b'file\n' if path and path in ctx else b'directory\n')
