#!/usr/bin/env python3
"""Stand-in for the app's servers (database downloads, confirm/report, user stats, JSON config,
floating-car data, reverse geocoding), on this machine. It does the servers' work from the app's
requests and its data files in data/; nothing is canned.

usage: app_server.py [--http PORT] [--https PORT] [--state DIR]
  plain HTTP on --http (default 8080); the database downloads, which the app fetches over HTTPS,
  on --https (default 8443) with the localhost certificate in this folder.
"""
import argparse, csv, gzip, json, math, os, sqlite3, ssl, tempfile, threading, time
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlparse, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, 'data')
LOCK = threading.Lock()
SEEN = {}          # session id -> (time, lat, lon) of its last stats request
VOTES = {}         # mobile camera id -> votes added by confirms
STATE = None       # folder for the logs of what was received


def km(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2
    return 6371.0 * 2 * math.asin(math.sqrt(a))


def rows(name):
    with open(os.path.join(DATA, name), newline='', encoding='utf-8') as f:
        return list(csv.DictReader(f))


def record(name, entry):
    with LOCK, open(os.path.join(STATE, name), 'a', encoding='utf-8') as f:
        f.write(json.dumps(entry) + '\n')


def count(name):
    path = os.path.join(STATE, name)
    return sum(1 for _ in open(path, encoding='utf-8')) if os.path.exists(path) else 0


def three_decimals(value):
    text = repr(float(value))
    digits = text.split('.')[1] if '.' in text else ''
    return int((digits + '000')[:3])


def sqlite_bytes(build):
    fd, path = tempfile.mkstemp(suffix='.sqlite')
    os.close(fd)
    try:
        db = sqlite3.connect(path)
        build(db)
        db.commit()
        db.close()
        return open(path, 'rb').read()
    finally:
        os.remove(path)


def static_db():
    cams = rows('cameras.csv')
    def build(db):
        db.execute('CREATE TABLE blitzerstat (LAT REAL, LONG REAL, ID INTEGER, HDG TEXT, HDGTYPE INTEGER, TYPE INTEGER, STREET TEXT, SPD TEXT, CURVE INTEGER)')
        db.execute('CREATE TABLE info (id INTEGER NOT NULL, keyword VARCHAR, value VARCHAR)')
        for c in cams:
            lat, lon = float(c['lat']), float(c['lon'])
            # the app takes the 3 decimals of the latitude off a fixed camera's heading and adds those of the longitude
            hdg = '' if c['heading'] == '' else str(int(c['heading']) + three_decimals(lat) - three_decimals(lon))
            db.execute('INSERT INTO blitzerstat VALUES (?,?,?,?,?,?,?,?,?)',
                       (lat, lon, int(c['id']), hdg, int(c['hdgtype']), int(c['type']), c['street'], c['speed'], 0))
        db.execute('INSERT INTO info VALUES (1, ?, ?)', ('totalOfFixedCams', str(len(cams))))
    return sqlite_bytes(build)


def mobile_db(lat, lon):
    near = [c for c in rows('mobile.csv') if km(lat, lon, float(c['lat']), float(c['lon'])) <= 50.0]
    def build(db):
        db.execute('CREATE TABLE blitzermob (lat REAL, long REAL, id INTEGER, hdg INTEGER, spd TEXT, type INTEGER, curve INTEGER, street TEXT, count INTEGER)')
        db.execute('CREATE TABLE info (id INTEGER NOT NULL, keyword VARCHAR, value VARCHAR)')
        for c in near:
            votes = int(c['count']) + VOTES.get(int(c['id']), 0)
            db.execute('INSERT INTO blitzermob VALUES (?,?,?,?,?,?,?,?,?)',
                       (float(c['lat']), float(c['lon']), int(c['id']), int(c['heading'] or -1), c['speed'],
                        int(c['type']), 0, c['street'], max(votes, 0)))
        db.execute('INSERT INTO info VALUES (1, ?, ?)', ('totalOfMobCams', str(len(near))))
        db.execute('INSERT INTO info VALUES (2, ?, ?)', ('totalOfUser5min', str(len(active_sessions()))))
    return sqlite_bytes(build)


def active_sessions(minutes=5):
    now = time.time()
    return {s: v for s, v in SEEN.items() if now - v[0] <= minutes * 60}


# --- accident help (com.garvidex.unfallscout): reverse geocoding and event tracking ---
def unfallscout(path, q, form=None):
    """GET /geocode?lat&lng: the place of data/places.csv nearest to lat/lng, in the fields DashboardActivity shows;
    POST /unfallscout/track (a form): records the event; GET /unfallscout/track: the events recorded so far."""
    if path == '/geocode':
        lat, lon = float(q['lat']), float(q['lng'])
        place = min(rows('places.csv'), key=lambda p: km(lat, lon, float(p['lat']), float(p['lon'])))
        return json.dumps({k: place[k] for k in ('street', 'housenumber', 'postcode', 'city', 'country')})
    if form is not None:
        record('track.log', form)
        return '{"ok":true}'
    path = os.path.join(STATE, 'track.log')
    return json.dumps([json.loads(l) for l in open(path, encoding='utf-8')] if os.path.exists(path) else [])


class Handler(BaseHTTPRequestHandler):
    def log_message(self, fmt, *args):
        pass

    def reply(self, code, body, ctype='application/json'):
        if isinstance(body, str):
            body = body.encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        try:
            if url.path in ('/geocode', '/unfallscout/track'):
                return self.reply(200, unfallscout(url.path, q))
            if url.path == '/db/static':
                return self.reply(200, static_db(), 'application/x-sqlite3')
            if url.path == '/db/mobile':
                record('mobile.log', q)
                return self.reply(200, mobile_db(float(q['lat']), float(q['lon'])), 'application/x-sqlite3')
            if url.path == '/confirm':
                status, cam = int(q['status']), int(q['id'])
                with LOCK:
                    VOTES[cam] = VOTES.get(cam, 0) + {1: 1, 0: -1}.get(status, 0)
                record('confirm.log', q)
                return self.reply(200, '{"ok":true}')
            if url.path == '/report':
                record('report.log', q)
                return self.reply(200, '{"ok":true}')
            if url.path == '/stats':
                lat, lon = float(q.get('lat', 0)), float(q.get('lng', 0))
                with LOCK:
                    SEEN[q.get('ses', '')] = (time.time(), lat, lon)
                    active = active_sessions()
                around = [s for s, v in active.items() if (lat or lon) and km(lat, lon, v[1], v[2]) <= 10.0]
                return self.reply(200, json.dumps({'tuser': len(active), 'user': {'cuser': len(around)}}))
            if url.path == '/config':
                return self.reply(200, open(os.path.join(DATA, 'config.json'), encoding='utf-8').read())
            if url.path == '/state':
                return self.reply(200, json.dumps({n: count(n + '.log') for n in ('mobile', 'confirm', 'report', 'fcd')}
                                                  | {'fcdSamples': fcd_samples()}))
            return self.reply(404, '{"error":"unknown"}')
        except (KeyError, ValueError) as e:
            return self.reply(400, json.dumps({'error': str(e)}))

    def do_POST(self):
        url = urlparse(self.path)
        body = self.rfile.read(int(self.headers.get('Content-Length', 0)))
        if url.path == '/unfallscout/track':
            return self.reply(200, unfallscout(url.path, {}, {k: v[0] for k, v in parse_qs(body.decode('utf-8'), keep_blank_values=True).items()}))
        if url.path == '/fcd':
            try:
                data = json.loads(gzip.decompress(body).decode('utf-8'))
            except (OSError, ValueError) as e:
                return self.reply(400, json.dumps({'error': str(e)}))
            record('fcd.log', data)
            return self.reply(200, json.dumps({'received': len(data.get('fcd', []))}))
        return self.reply(404, '{"error":"unknown"}')


def fcd_samples():
    path = os.path.join(STATE, 'fcd.log')
    if not os.path.exists(path):
        return 0
    return sum(len(json.loads(l).get('fcd', [])) for l in open(path, encoding='utf-8'))


def main():
    global STATE
    ap = argparse.ArgumentParser()
    ap.add_argument('--http', type=int, default=8080)
    ap.add_argument('--https', type=int, default=8443)
    ap.add_argument('--state', default=os.path.join(tempfile.gettempdir(), 'lordetor-stub-state'))
    a = ap.parse_args()
    STATE = a.state
    os.makedirs(STATE, exist_ok=True)
    plain = ThreadingHTTPServer(('127.0.0.1', a.http), Handler)
    secure = ThreadingHTTPServer(('127.0.0.1', a.https), Handler)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(os.path.join(HERE, 'localhost.crt'), os.path.join(HERE, 'localhost.key'))
    secure.socket = ctx.wrap_socket(secure.socket, server_side=True)
    threading.Thread(target=secure.serve_forever, daemon=True).start()
    print('app stand-in on http://127.0.0.1:%d and https://127.0.0.1:%d' % (a.http, a.https), flush=True)
    plain.serve_forever()


if __name__ == '__main__':
    main()
