#!/usr/bin/env python3
"""Stand-in for the game's outside servers, for local runs and tests (Python 3 standard library only).

It stands for:
- the score and account server (ScoreClient; AppSettings.apiUrl = /users/api, loginUrl = /api/get_session,
  scoresPageUrl = /get_scores/?): register, get_session, auth, submit_scores, get_scores, achievements,
  submit_ad / get_ad (the per-user blob), and the statistics that every request carries;
- the news server (NewsService.requestNews, NewsRequest): /external/api/news/latest/, a newsList XML built
  from this server's own accounts and score tables;
- the slideshow server (Slideshow): any GET carrying the width, port and prod parameters Slideshow.init
  appends gets a slideshow XML, one slide per score table; each slide is a PNG bar chart of that table;
- the diagnostics endpoint (ReportSender, property majesty.reportUrl): POST /report, a serialized NamedMap;
- the activation server of job 36 (property majesty.activationUrl = <server>/activate/): GET /activate/<code>;
  it knows no code, so every code is refused;
- the licence server (StartupChecker remote check and probe): every other request is refused (403).
State lives in memory; GET /state shows it as JSON for tests.
Run: python3 stub_server.py [PORT]   (listens on 127.0.0.1, default port 8765)
"""
import base64
import hashlib
import html
import json
import secrets
import struct
import sys
import threading
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

LOCK = threading.Lock()
accounts = {}      # login -> {password, email, phone}
sessions = {}      # session -> {login, authed}
tables = {}        # (game_id, table) -> list of records {id, login, score, bonus, time}
achievements = {}  # (login, game_id) -> bytearray of unlocked flags
blobs = {}         # (login, game_id) -> bytes
reports = []       # received diagnostics reports
stats = {}         # game_id -> {event: count}
next_record = [1]
started = int(time.time() * 1000)


def utf(s):
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b


def i32(n):
    return struct.pack('>i', n)


def read_utf(data, pos):
    n = struct.unpack_from('>H', data, pos)[0]
    return data[pos + 2:pos + 2 + n].decode('utf-8', 'replace'), pos + 2 + n


def md5(text):
    return hashlib.md5(text.encode('utf-8')).hexdigest()


def ranked(key):
    return sorted(tables.get(key, []), key=lambda r: (-r['score'], r['time'], r['id']))


def record_stats(p):
    game, text = p.get('stats_game'), p.get('stats')
    if game is None or not text:
        return
    counts = stats.setdefault(game, {})
    for pair in text.split(';'):
        name, _, count = pair.rpartition(':')
        if name and count.lstrip('-').isdigit():
            counts[name] = counts.get(name, 0) + int(count)


def authed_login(p):
    s = sessions.get(p.get('session', ''))
    return s['login'] if s and s['authed'] else None


# ---- score and account server: each returns the body ScoreClient parses ----

def api_register(p):
    login, password = p.get('login', ''), p.get('password', '')
    if not login or not password:
        return i32(2) + utf('login and password needed')
    if login in accounts:
        return i32(1) + utf('login taken')
    accounts[login] = {'password': password, 'email': p.get('email', ''), 'phone': p.get('phone', '')}
    return i32(0) + utf('registered')


def api_auth(p):
    s, login = sessions.get(p.get('session', '')), p.get('login', '')
    acc = accounts.get(login)
    if not s or s['login'] != login or not acc or md5(p.get('session', '') + acc['password']) != p.get('password'):
        return i32(1)
    s['authed'] = True
    flags = achievements.get((login, p.get('game_id', ''))) if 'get_achievements' in p else None
    return i32(0) + i32(len(flags or b'')) + bytes(flags or b'')


def api_achievements(p):
    login = authed_login(p)
    if login is None:
        return i32(3)
    try:
        sent = base64.b64decode(p.get('achievements', ''))
    except ValueError:
        return i32(2)
    flags = achievements.setdefault((login, p.get('game_id', '')), bytearray(len(sent)))
    flags.extend(bytes(max(0, len(sent) - len(flags))))
    for i, v in enumerate(sent):
        if v:
            flags[i] = 1
    return i32(0) + i32(len(flags)) + bytes(flags)


def api_submit_scores(p):
    try:
        dat = base64.b64decode(p.get('dat', ''))
        version, game_id = struct.unpack_from('>ii', dat, 0)
        table, pos = read_utf(dat, 8)
        login, pos = read_utf(dat, pos)
        score, bonus = struct.unpack_from('>ii', dat, pos)
        check, _ = read_utf(dat, pos + 8)
    except (ValueError, struct.error):
        return i32(2)
    if check != md5('%s%d%s%d%d' % (table, game_id, login, score, bonus)):
        return i32(4)
    if 'session' in p and authed_login(p) != login:
        return i32(3)
    key = (str(game_id), table)
    rows = tables.setdefault(key, [])
    mine = next((r for r in rows if r['login'] == login), None)
    if mine is None:
        mine = {'id': next_record[0], 'login': login, 'score': score, 'bonus': bonus, 'time': time.time()}
        next_record[0] += 1
        rows.append(mine)
    elif score > mine['score']:
        mine.update(score=score, bonus=bonus, time=time.time())
    rank = ranked(key).index(mine) + 1
    # record id | rank | best score of this login | records in the table
    return i32(0) + utf('%d|%d|%d|%d' % (mine['id'], rank, mine['score'], len(rows)))


def api_get_scores(p):
    try:
        off, top = int(p.get('top_offset', 0)), int(p.get('top_count', 10))
        rec, above, below = int(p.get('record_id', 0)), int(p.get('above_count', 0)), int(p.get('below_count', 0))
    except ValueError:
        return i32(2)
    if 'session' in p and authed_login(p) is None:
        return i32(3)
    me = authed_login(p)
    rows = ranked((p.get('game_id', ''), p.get('table_id', '')))
    picked = list(range(off, min(off + top, len(rows))))
    at = next((i for i, r in enumerate(rows) if r['id'] == rec), None)
    if at is not None:
        picked += [i for i in range(max(0, at - above), min(len(rows), at + below + 1)) if i not in picked]
    body = i32(0) + i32(len(picked))
    for i in picked:
        r = rows[i]
        mark = '*' if r['id'] == rec or (me is not None and r['login'] == me) else ''
        body += utf('%d\\%s\\%d\\%s' % (i + 1, r['login'], r['score'], mark))
    return body


def api_submit_ad(p):
    login = authed_login(p)
    if login is None:
        return i32(3)
    try:
        blobs[(login, p.get('game_id', ''))] = base64.b64decode(p.get('data', ''))
    except ValueError:
        return i32(2)
    return i32(0)


def api_get_ad(p):
    login = authed_login(p)
    if login is None:
        return i32(3) + i32(0)
    data = blobs.get((login, p.get('game_id', '')), b'')
    return i32(0) + i32(len(data)) + data


API = {'register': api_register, 'auth': api_auth, 'achievements': api_achievements,
       'submit_scores': api_submit_scores, 'get_scores': api_get_scores,
       'submit_ad': api_submit_ad, 'get_ad': api_get_ad}


# ---- news and slideshow, built from the state above ----

def news_xml(q):
    read = set(q.get('r', []))
    items = [(1, 'Kingdom records', '%d players registered, %d score tables' % (len(accounts), len(tables)), started)]
    for n, key in enumerate(sorted(tables)):
        rows = ranked(key)
        best = rows[0]
        text = ', '.join('%d. %s %d' % (i + 1, r['login'], r['score']) for i, r in enumerate(rows[:3]))
        items.append((100 + n, 'Table %s: %s leads' % (key[1], best['login']), text, int(best['time'] * 1000)))
    out = ['<?xml version="1.0" encoding="UTF-8"?>\n<newsList>']
    for guid, title, text, stamp in items:
        out.append('<item type="news_new_game_1"><guid>%d</guid><title>%s</title><pubDate>%s</pubDate>'
                   '<gameName>%s</gameName><description>%s</description><read>%d</read></item>'
                   % (guid, html.escape(title), time.strftime('%Y-%m-%d %H:%M', time.gmtime(stamp / 1000)),
                      html.escape(q.get('game_id', [''])[0]), html.escape(text), str(guid) in read))
    out.append('</newsList>\n')
    return '\n'.join(out).encode('utf-8')


def slideshow_xml(q, base):
    width = int(q.get('width', ['240'])[0] or 240)
    height = max(16, width // 6)
    out = ['<?xml version="1.0" encoding="UTF-8"?>\n<slideshow width="%d" height="%d">' % (width, height)]
    for n, key in enumerate(sorted(tables)):
        stamp = int(max(r['time'] for r in tables[key]) * 1000)
        link = '%s/get_scores/?game_id=%s&table=%s&type=global' % (base, key[0], key[1])
        src = '%s/slide/%d.png?width=%d&height=%d' % (base, n, width, height)
        out.append('<slide game_id="%s" link="%s" src="%s" timestamp="%d"/>'
                   % (html.escape(key[0]), html.escape(link), html.escape(src), stamp))
    out.append('</slideshow>\n')
    return '\n'.join(out).encode('utf-8')


def png(width, height, rows):
    """A bar chart of a table's top scores: one bar per record, height by score."""
    scores = [r['score'] for r in rows[:8]] or [0]
    top, bar = max(max(scores), 1), max(1, width // len(scores))
    lines = []
    for y in range(height):
        line = bytearray(b'\x00')
        for x in range(width):
            i = x // bar
            on = i < len(scores) and height - y <= scores[i] * (height - 2) // top and x % bar < bar - 2
            line += bytes((230, 180, 40) if on else (30, 40, 70))
        lines.append(bytes(line))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(b''.join(lines))) + chunk(b'IEND', b''))


def scores_page(q):
    key = (q.get('game_id', [''])[0], q.get('table', [''])[0])
    rows = ''.join('<tr><td>%d</td><td>%s</td><td>%d</td></tr>' % (i + 1, html.escape(r['login']), r['score'])
                   for i, r in enumerate(ranked(key)[:int(q.get('top_count', ['10'])[0] or 10)]))
    return ('<html><body><h1>Table %s</h1><table>%s</table></body></html>' % (html.escape(key[1]), rows)).encode()


def parse_report(data):
    name, pos = read_utf(data, 0)
    count = struct.unpack_from('>i', data, pos)[0]
    fields, pos = {}, pos + 4
    for _ in range(count):
        k, pos = read_utf(data, pos)
        fields[k], pos = read_utf(data, pos)
    return {'name': name, 'fields': fields}


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def answer(self, code, body=b'', kind='application/octet-stream'):
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.send_header('Connection', 'close')
        self.end_headers()
        self.wfile.write(body)
        self.close_connection = True

    def params(self, body):
        q = parse_qs(urlsplit(self.path).query, keep_blank_values=True)
        q.update(parse_qs(body.decode('utf-8', 'replace'), keep_blank_values=True))
        return {k: v[0] for k, v in q.items()}

    def do_POST(self):
        path = urlsplit(self.path).path
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        with LOCK:
            if path == '/report':
                try:
                    reports.append(parse_report(body))
                except (struct.error, ValueError):
                    return self.answer(400)
                return self.answer(200)
            p = self.params(body)
            if path == '/api/get_session':
                record_stats(p)
                token = secrets.token_hex(8)
                sessions[token] = {'login': p.get('login', ''), 'authed': False}
                return self.answer(200, token.encode(), 'text/plain')
            if path == '/users/api' and p.get('action') in API:
                record_stats(p)
                return self.answer(200, API[p['action']](p))
        self.answer(403)

    def do_GET(self):
        url = urlsplit(self.path)
        q = parse_qs(url.query, keep_blank_values=True)
        base = 'http://' + (self.headers.get('Host') or '%s:%d' % self.server.server_address)
        with LOCK:
            if url.path == '/external/api/news/latest/':
                return self.answer(200, news_xml(q), 'text/xml; charset=utf-8')
            if url.path.startswith('/slide/') and url.path.endswith('.png'):
                keys = sorted(tables)
                n = int(url.path[7:-4]) if url.path[7:-4].isdigit() else -1
                if 0 <= n < len(keys):
                    w = min(1024, int(q.get('width', ['240'])[0] or 240))
                    return self.answer(200, png(w, min(256, int(q.get('height', ['40'])[0] or 40)),
                                                ranked(keys[n])), 'image/png')
                return self.answer(404)
            if url.path == '/get_scores/':
                return self.answer(200, scores_page(q), 'text/html; charset=utf-8')
            if url.path.startswith('/activate/'):
                return self.answer(200, b'REFUSED', 'text/plain')
            if url.path == '/state':
                state = {'accounts': sorted(accounts), 'reports': reports, 'stats': stats,
                         'blobs': {'%s/%s' % k: len(v) for k, v in blobs.items()},
                         'achievements': {'%s/%s' % k: list(v) for k, v in achievements.items()},
                         'tables': {'%s/%s' % k: [[r['login'], r['score']] for r in ranked(k)] for k in tables}}
                return self.answer(200, json.dumps(state).encode(), 'application/json')
            if all(k in q for k in ('width', 'port', 'prod')):
                return self.answer(200, slideshow_xml(q, base), 'text/xml; charset=utf-8')
        self.answer(403)

    def log_message(self, fmt, *args):
        sys.stderr.write('stub_server: %s\n' % (fmt % args))


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('stub_server listening on 127.0.0.1:%d' % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
