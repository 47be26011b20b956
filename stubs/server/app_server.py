#!/usr/bin/env python3
"""Stand-in for the app's servers (database downloads, confirm/report, user stats, JSON config,
floating-car data, reverse geocoding), on this machine. It does the servers' work from the app's
requests and its data files in data/; nothing is canned.

usage: app_server.py [--http PORT] [--https PORT] [--state DIR]
  plain HTTP on --http (default 8080); the database downloads, which the app fetches over HTTPS,
  on --https (default 8443) with the localhost certificate in this folder.
"""
import argparse, csv, gzip, html, json, math, os, sqlite3, ssl, tempfile, threading, time
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlparse, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, 'data')
LOCK = threading.Lock()
SEEN = {}          # session id -> (time, lat, lon) of its last stats request
STATE = None       # folder for the logs of what was received (they outlive a restart on the same folder)
DANGER = range(20, 26)  # danger-zone types of the mobile data (Lordetor.isDanger)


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


def entries(name):
    path = os.path.join(STATE, name)
    return [json.loads(l) for l in open(path, encoding='utf-8')] if os.path.exists(path) else []


def count(name):
    return len(entries(name))


def votes():
    """mobile camera id -> sum of the confirms; a device's last vote (1 there, 0 gone) on a camera counts once."""
    last = {}
    for e in entries('confirm.log'):
        if e.get('status') in ('0', '1'):
            last[(int(e['id']), e.get('imei', ''))] = 1 if e['status'] == '1' else -1
    total = {}
    for (cam, _), v in last.items():
        total[cam] = total.get(cam, 0) + v
    return total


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


def static_db(name='cameras.csv'):
    cams = rows(name)
    def build(db):
        db.execute('CREATE TABLE blitzerstat (LAT REAL, LONG REAL, ID INTEGER, HDG INTEGER, HDGTYPE INTEGER, TYPE INTEGER, STREET TEXT, SPD TEXT, CURVE INTEGER)')
        db.execute('CREATE TABLE info (id INTEGER NOT NULL, keyword VARCHAR, value VARCHAR)')
        for c in cams:
            lat, lon = float(c['lat']), float(c['lon'])
            # the app takes the 3 decimals of the latitude off a fixed camera's heading and adds those of the longitude
            hdg = None if c['heading'] == '' else int(c['heading']) + three_decimals(lat) - three_decimals(lon)
            db.execute('INSERT INTO blitzerstat VALUES (?,?,?,?,?,?,?,?,?)',
                       (lat, lon, int(c['id']), hdg, int(c['hdgtype']), int(c['type']), c['street'], c['speed'], 0))
        db.execute('INSERT INTO info VALUES (1, ?, ?)', ('totalOfFixedCams', str(len(cams))))
    return sqlite_bytes(build)


def mobile_db(lat, lon):
    """the mobile cameras and danger zones within 50 km of lat/lon (all of them without a position)"""
    every = rows('mobile.csv')
    near = [c for c in every if lat is None or km(lat, lon, float(c['lat']), float(c['lon'])) <= 50.0]
    added = votes()
    def build(db):
        db.execute('CREATE TABLE blitzermob (lat REAL, long REAL, id INTEGER, hdg INTEGER, spd TEXT, type INTEGER, curve INTEGER, street TEXT, count INTEGER)')
        db.execute('CREATE TABLE info (id INTEGER NOT NULL, keyword VARCHAR, value VARCHAR)')
        for c in near:
            count = int(c['count']) + added.get(int(c['id']), 0)
            db.execute('INSERT INTO blitzermob VALUES (?,?,?,?,?,?,?,?,?)',
                       (float(c['lat']), float(c['lon']), int(c['id']), int(c['heading']) if c['heading'] else None,
                        c['speed'], int(c['type']), 0, c['street'] or None, max(count, 0)))
        dangers = sum(1 for c in every if int(c['type']) in DANGER)
        db.execute('INSERT INTO info VALUES (1, ?, ?)', ('totalOfMobCams', str(len(every) - dangers)))
        db.execute('INSERT INTO info VALUES (2, ?, ?)', ('totalOfDangerZones', str(dangers)))
        db.execute('INSERT INTO info VALUES (3, ?, ?)', ('totalOfUser5min', str(len(active_sessions()))))
    return sqlite_bytes(build)


def pages():
    """path -> (title, text) of the web pages the app shows or links to (menus, news, extras)"""
    return json.load(open(os.path.join(DATA, 'pages.json'), encoding='utf-8'))


def map_page():
    """MAP_URL: the fixed cameras and the mobile ones with their current counts"""
    added = votes()
    lines = ['<tr><td>%s</td><td>%s</td><td>%s, %s</td><td>%s</td></tr>' % (
        kind, html.escape(c['street']), c['lat'], c['lon'], '' if kind == 'fixed' else int(c['count']) + added.get(int(c['id']), 0))
        for kind, name in (('fixed', 'cameras.csv'), ('mobile', 'mobile.csv')) for c in rows(name)]
    return '<html><head><title>Karte</title></head><body><table>%s</table></body></html>' % ''.join(lines)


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
        zipped = 'gzip' in self.headers.get('Accept-Encoding', '')
        if zipped:
            body = gzip.compress(body)
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        if zipped:
            self.send_header('Content-Encoding', 'gzip')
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
                lat, lon = (float(q['lat']), float(q['lon'])) if 'lat' in q else (None, None)
                return self.reply(200, mobile_db(lat, lon), 'application/x-sqlite3')
            if url.path == '/db/test':
                return self.reply(200, static_db('test_cameras.csv'), 'application/x-sqlite3')
            if url.path == '/confirm':
                int(q['status']), int(q['id']), q['imei']
                record('confirm.log', q)
                return self.reply(200, '{"ok":true}')
            if url.path == '/report':
                float(q['lat']), float(q['lon']), int(q['type']), q['imei']
                record('report.log', q)
                return self.reply(200, '{"ok":true}')
            if url.path.startswith('/state/'):
                return self.reply(200, json.dumps(entries(url.path[7:] + '.log')))
            if url.path == '/map':
                return self.reply(200, map_page(), 'text/html; charset=utf-8')
            if url.path in pages():
                title, text = pages()[url.path]
                return self.reply(200, '<html><head><title>%s</title></head><body><h1>%s</h1><p>%s</p></body></html>'
                                  % (html.escape(title), html.escape(title), html.escape(text)), 'text/html; charset=utf-8')
            if url.path == '/stats':
                lat, lon = float(q.get('lat', 0)), float(q.get('lng', 0))
                record('stats.log', q)
                with LOCK:
                    SEEN[q.get('ses', '')] = (time.time(), lat, lon)
                    active = active_sessions()
                around = [s for s, v in active.items() if (lat or lon) and km(lat, lon, v[1], v[2]) <= 10.0]
                return self.reply(200, json.dumps({'tuser': len(active), 'user': {'cuser': len(around)}}))
            if url.path == '/config':
                record('config.log', q)
                # the config of the app key asked for, its news page in the language asked for
                config = json.load(open(os.path.join(DATA, 'config.json'), encoding='utf-8'))[q['key']]
                return self.reply(200, json.dumps(config).replace('[lang]', q.get('lang', 'de')))
            if url.path == '/state':
                return self.reply(200, json.dumps({n: count(n + '.log') for n in ('mobile', 'confirm', 'report', 'stats', 'config', 'fcd')}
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
