# The program's HTTP credentials for Mercurial: when a remote asks for HTTP authentication and
# Mercurial's own password store and [auth] settings hold none, the user name and password are
# asked of the program through its helper process (the main class that the norterex.mainClass
# setting names, started with norterex.java and norterex.classpath); the helper finds the program
# through the environment the program set. Credentials that the remote refuses are reported back
# to the program, which forgets them.

import subprocess

from mercurial import extensions, pycompat, url as urlmod, urllibcompat


def _helper(ui, command, uri):
    java = ui.config(b'norterex', b'java')
    classpath = ui.config(b'norterex', b'classpath')
    mainclass = ui.config(b'norterex', b'mainClass')
    if not java or not classpath or not mainclass:
        return None
    args = [java, b'-cp', classpath, mainclass, pycompat.bytesurl(command), pycompat.bytesurl(uri)]
    proc = subprocess.run([pycompat.fsdecode(a) for a in args], stdin=subprocess.DEVNULL,
                          stdout=subprocess.PIPE)
    if proc.returncode != 0:
        return None
    return proc.stdout.decode('utf-8').splitlines()


def _find_user_password(orig, self, realm, authuri):
    user, passwd = self.passwddb.find_user_password(realm, authuri)
    if not user or not passwd:
        lines = _helper(self.ui, 'get', authuri)
        if lines is not None and len(lines) >= 2:
            self.passwddb.add_password(realm, authuri, lines[0], lines[1])
    return orig(self, realm, authuri)


def _retry_http_basic_auth(orig, self, host, req, realm):
    if req.get_header(self.auth_header, None) is not None:
        # The credentials sent with the request were refused.
        uri = urllibcompat.getfullurl(req)
        _helper(self.passwd.ui, 'fail', uri)
        self.passwd.passwddb.add_password(realm, uri, None, None)
    return orig(self, host, req, realm)


def uisetup(ui):
    extensions.wrapfunction(urlmod.passwordmgr, 'find_user_password', _find_user_password)
    extensions.wrapfunction(urlmod.httpbasicauthhandler, 'retry_http_basic_auth', _retry_http_basic_auth)
