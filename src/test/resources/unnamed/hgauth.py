# Serves the Mercurial repository in argv[1] over HTTP on 127.0.0.1 behind basic authentication
# (user ann, password secret); prints the port it listens on. Run with the Python that hg uses.
import base64, sys
from wsgiref.simple_server import make_server
from mercurial.hgweb import hgweb

app = hgweb(sys.argv[1].encode())
expected = 'Basic ' + base64.b64encode(b'ann:secret').decode()


def auth(environ, start_response):
    if environ.get('HTTP_AUTHORIZATION') != expected:
        start_response('401 Unauthorized', [('WWW-Authenticate', 'Basic realm="hg"')])
        return [b'login']
    return app(environ, start_response)


server = make_server('127.0.0.1', 0, auth)
print(server.server_port, flush=True)
server.serve_forever()
