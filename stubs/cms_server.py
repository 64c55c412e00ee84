#!/usr/bin/env python3
"""Stand-in for the conference CMS that the app talks to (app info, releases, the three SQLite files, skin and
images, login, device tokens, speaker questions, chat display flags and the plain web pages).

It builds everything from the SQL in stubs/data at start and keeps what the app sends in memory;
GET /stub/records shows that, GET /stub/release/<text> changes the release number it serves.
Usage: python3 stubs/cms_server.py [port]   (port 0 picks a free one; the first line printed names it)
"""
import io, json, os, re, sqlite3, struct, sys, tempfile, threading, zipfile, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
SKIN = {"topBarHome.png": (13, 71, 161), "bottomNavBarAlpha.png": (38, 50, 56), "back.png": (96, 125, 139),
        "mid.png": (0, 137, 123), "long.png": (121, 85, 72), "testPerson.png": (158, 158, 158)}


def png(rgb, width=64, height=32):
    """A solid-colour PNG: the placeholder art for every image of the sample event."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = b"".join(b"\0" + bytes(rgb) * width for _ in range(height))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def pdf(title):
    """A one-page PDF that names the document."""
    stream = "BT /F1 18 Tf 50 750 Td (%s) Tj ET" % title
    objects = ["<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
               "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
               " /Resources << /Font << /F1 5 0 R >> >> >>",
               "<< /Length %d >>\nstream\n%s\nendstream" % (len(stream), stream),
               "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
    out, offsets = "%PDF-1.4\n", []
    for number, body in enumerate(objects, 1):
        offsets.append(len(out))
        out += "%d 0 obj\n%s\nendobj\n" % (number, body)
    xref = len(out)
    out += "xref\n0 %d\n0000000000 65535 f \n" % (len(objects) + 1) + "".join("%010d 00000 n \n" % o for o in offsets)
    return (out + "trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objects) + 1, xref)).encode()


def sqlite_file(name, base):
    path = os.path.join(tempfile.mkdtemp(), name)
    with sqlite3.connect(path) as db:
        db.executescript(open(os.path.join(DATA, name.replace(".sqlite", ".sql"))).read().replace("{CMS_URL}", base))
    data = open(path, "rb").read()
    os.remove(path)
    return data


class CMS:
    def __init__(self, base):
        self.base, self.release, self.lock = base, "1", threading.Lock()
        self.databases = {"/public/database-download.sqlite": sqlite_file("database-download.sqlite", base),
                          "/content/content.sqlite": sqlite_file("content.sqlite", base),
                          "/conference/conferenceInfo.sqlite": sqlite_file("conferenceInfo.sqlite", base)}
        self.accounts = sqlite3.connect(":memory:", check_same_thread=False)
        self.accounts.executescript(open(os.path.join(DATA, "accounts.sql")).read())
        self.records = {"downloads": {}, "questions": [], "deviceTokens": [], "chatDisplay": {}, "logins": []}
        skin = io.BytesIO()
        with zipfile.ZipFile(skin, "w") as z:
            for name, rgb in SKIN.items():
                z.writestr(name, png(rgb))
        self.files = {"/uploads/skin.zip": skin.getvalue()}
        text = "".join(open(os.path.join(DATA, f)).read() for f in os.listdir(DATA))
        for folder, name in set(re.findall(r"(/uploads/|')([\w-]+\.(?:png|pdf|html|css))'", text)):
            path = ("/uploads/" if folder == "/uploads/" else "/images/") + name
            colour = tuple(zlib.crc32(name.encode()) >> shift & 0x7F for shift in (0, 8, 16))
            self.files[path] = {"png": lambda: png(colour, 320, 80), "pdf": lambda: pdf(name),
                                "html": lambda: b"<html><body><h1>Agenda</h1></body></html>",
                                "css": lambda: b"body { font-family: sans-serif; }"}[name.rsplit(".", 1)[1]]()

    def app_info(self):
        return {"CONFERENCE_URL": self.base + "/conference/conferenceInfo.sqlite", "CHAT_PREFIX": "landmark",
                "CONTENT_URL": self.base + "/content/content.sqlite", "CMS_URL": self.base, "AppApiKey": "landmark253",
                "PUBLIC_FOLDER": "public", "IMAGEPATH": self.base + "/uploads/", "EventApiKey": "event-landmark-2027",
                "FONTCOLOR": "#263238", "ALTCOLOR": "#ECEFF1", "SIDECOLOR": "#0D47A1"}

    def account(self, where, *args):
        with self.lock:
            return self.accounts.execute("SELECT userID, email, token, name FROM accounts WHERE " + where, args).fetchone()

    def get(self, path, query):
        """(status, content type, body) for a GET."""
        one = {k: v[0] for k, v in query.items()}
        if path == "/indexDownload.php":
            return 200, "application/json", json.dumps(self.app_info())
        if path == "/device/api/release":
            return 200, "text/plain", self.release
        if path.startswith("/stub/release/"):
            self.release = path[len("/stub/release/"):]
            return 200, "text/plain", self.release
        if path == "/stub/records":
            return 200, "application/json", json.dumps(self.records)
        if path in self.databases or path in self.files:
            downloads = self.records["downloads"]
            downloads[path] = downloads.get(path, 0) + 1
            return 200, "application/octet-stream", self.databases.get(path) or self.files[path]
        if path == "/device/api/question-api":
            if not one.get("questionText"):
                return 400, "text/plain", "questionText missing"
            self.records["questions"].append(one)
            return 200, "text/plain", "OK"
        if path == "/device/api/device-token":
            self.records["deviceTokens"].append(one)
            return 200, "text/plain", "OK"
        chat = re.fullmatch(r"/device/user/update/(\d+)/([^/]+)/chatDisplay/([01])", path)
        if chat:
            if not self.account("userID=? AND token=?", int(chat.group(1)), chat.group(2)):
                return 403, "text/plain", "unknown user or token"
            self.records["chatDisplay"][chat.group(1)] = int(chat.group(3))
            return 200, "text/plain", "OK"
        page = re.fullmatch(r"/(user/api-booking|user/edit-api|feedback/view)/.*", path)
        if page:
            title = {"user/api-booking": "Book a meeting", "user/edit-api": "Edit your profile",
                     "feedback/view": "Feedback"}[page.group(1)]
            return 200, "text/html", "<html><body><h1>%s</h1><p>%s</p></body></html>" % (title, path)
        return 404, "text/plain", "not found"

    def login(self, form):
        one = {k: v[0] for k, v in form.items()}
        user = self.account("email=? AND password=?", one.get("email", ""), one.get("password", ""))
        self.records["logins"].append({"email": one.get("email", ""), "ok": bool(user)})
        if not user:
            return 403, "application/json", json.dumps({"error": "wrong email or password"})
        return 200, "application/json", json.dumps({"bcID": user[0], "email": user[1], "bcToken": user[2], "userName": user[3]})


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, kind, body):
        body = body if isinstance(body, bytes) else body.encode()
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlsplit(self.path)
        self.answer(*self.server.cms.get(url.path, parse_qs(url.query)))

    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        form = parse_qs(self.rfile.read(length).decode())
        if urlsplit(self.path).path == "/device/api/login":
            self.answer(*self.server.cms.login(form))
        else:
            self.answer(404, "text/plain", "not found")

    def log_message(self, *args):
        pass


def main():
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8088), Handler)
    server.cms = CMS("http://127.0.0.1:%d" % server.server_port)
    print("CMS stub listening on %s" % server.cms.base, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
