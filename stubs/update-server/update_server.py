#!/usr/bin/env python3
"""Stand-in for the update server (which can't be had), for UpdateService.

Answers from its own data file whether a newer version than the one asked about exists.
Usage: python3 update_server.py PORT [DATA_FILE]  (PORT 0 picks a free one; the port is printed.)
Listens on localhost only. Point the client at it with the system property
uzmap.update.server=http://localhost:PORT

GET /update?version=V        -> {"update": bool, "version": ..., "notes": ...}
GET /smart?version=V&smart=N -> {"update": bool, "smart": ..., "notes": ..., "package": URL}
GET /smart.zip               -> the files under the smart update's "dir", zipped
The data file (update.json beside this script by default) is read on every request.
"""
import io
import json
import os
import sys
import zipfile
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

DATA = os.path.abspath(sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(__file__), "update.json"))


def version_key(v):
    return [int(p) if p.isdigit() else 0 for p in str(v).split(".")]


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        with open(DATA) as f:
            data = json.load(f)
        smart = data.get("smart", {})
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path == "/update":
            newer = version_key(data["version"]) > version_key(q.get("version", "0"))
            self.send(200, "application/json", json.dumps(
                {"update": newer, "version": data["version"], "notes": data.get("notes", "")}).encode())
        elif url.path == "/smart":
            newer = int(smart.get("version", 0)) > int(q.get("smart", "0"))
            self.send(200, "application/json", json.dumps(
                {"update": newer, "smart": smart.get("version", 0), "notes": smart.get("notes", ""),
                 "package": "http://%s/smart.zip" % self.headers["Host"]}).encode())
        elif url.path == "/smart.zip":
            root = os.path.join(os.path.dirname(DATA), smart.get("dir", "smart"))
            buf = io.BytesIO()
            with zipfile.ZipFile(buf, "w") as z:
                for d, _, files in os.walk(root):
                    for name in files:
                        path = os.path.join(d, name)
                        z.write(path, os.path.relpath(path, root))
            self.send(200, "application/zip", buf.getvalue())
        else:
            self.send(404, "text/plain", b"not found")

    def send(self, code, ctype, body):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    server = HTTPServer(("localhost", int(sys.argv[1])), Handler)
    print("update server on port %d" % server.server_address[1], flush=True)
    server.serve_forever()
