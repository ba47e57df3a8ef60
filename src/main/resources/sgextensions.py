# The Mercurial extensions enabled for a repository, for the program: one name a line. Extensions
# that Mercurial has since taken into its core, such as shelve, are listed when their command is
# there.

from mercurial import commands, extensions, registrar

cmdtable = {}
command = registrar.command(cmdtable)


@command(b'sgextensions', [], b'hg sgextensions')
def sgextensions(ui, repo):
    names = [name for name, module in extensions.extensions(ui)]
    for name in (b'shelve', b'rebase'):
        if name not in names and any(k.lstrip(b'^').split(b'|')[0] == name for k in commands.table):
            names.append(name)
    for name in names:
        ui.write(b'%s\n' % name)
