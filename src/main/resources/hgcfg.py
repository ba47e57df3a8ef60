# Writes a setting into the user's configuration, for the program: "hg config --user SECTION.KEY VALUE"
# sets the key in the first user config file (~/.hgrc on Unix), replacing its earlier value, and
# prints the file it wrote. A value of "" (a pair of quotes) is written empty.

import os

from mercurial import commands, error, extensions, rcutil


def _config(orig, ui, repo, *values, **opts):
    if not opts.get('user'):
        return orig(ui, repo, *values, **opts)
    if len(values) != 2 or b'.' not in values[0]:
        raise error.Abort(b'hg config --user SECTION.KEY VALUE')
    section, key = values[0].split(b'.', 1)
    value = b'' if values[1] == b'""' else values[1]
    path = rcutil.userrcpath()[0]
    lines = open(path, 'rb').read().splitlines() if os.path.exists(path) else []
    current, end, found = None, None, False
    for i, line in enumerate(lines):
        text = line.strip()
        if text.startswith(b'[') and text.endswith(b']'):
            current = text[1:-1].strip()
            end = i + 1 if current == section and end is None else end
        elif current == section and text and not text.startswith((b'#', b';')):
            end = i + 1
            if text.split(b'=', 1)[0].strip() == key:
                lines[i], found = b'%s = %s' % (key, value), True
    if not found:
        if end is None:
            lines += [b'', b'[%s]' % section] if lines else [b'[%s]' % section]
            end = len(lines)
        lines.insert(end, b'%s = %s' % (key, value))
    with open(path, 'wb') as f:
        f.write(b'\n'.join(lines) + b'\n')
    ui.write(b'%s\n' % path)


def uisetup(ui):
    entry = extensions.wrapcommand(commands.table, b'config', _config)
    entry[1].append((b'', b'user', None, b'write SECTION.KEY VALUE into the user config'))
