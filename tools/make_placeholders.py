#!/usr/bin/env python3
"""Writes the game's placeholder art, font and sounds under src/main/resources.

Every image, atlas, font and sound the code loads gets a plain stand-in: one solid shape per picture
(heroes blue, pets teal, towers grey stone, monsters red/brown, bosses purple, effects translucent
glows, UI dark boards and coloured buttons with their word), atlases in libGDX's text format with one
PNG page each, NanumGothic.ttf from Debian's fonts-nanum, and short MP3 tones. Rerun it after the data
tables (src/main/resources/data/*) change: region names read from them (hero, item, monster, treasure
ids, icon fields) are added. Needs ImageMagick, lame and fonts-nanum (apt-get install imagemagick lame
fonts-nanum).
"""
import colorsys
import json
import math
import os
import shutil
import struct
import subprocess
import sys
import tempfile
import wave
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))
RES = os.path.join(HERE, '..', 'src', 'main', 'resources')
FONT = 'DejaVu-Sans-Bold'
TMP = tempfile.mkdtemp(prefix='placeholders')


def magick():
    for p in ('/usr/bin/convert-im6.q16', '/usr/bin/magick', '/usr/bin/convert'):
        if os.path.exists(p):
            return p
    return 'convert'


# ---------------------------------------------------------------- colours and styles

def hsl(h, s, l, a=1.0):
    r, g, b = colorsys.hls_to_rgb((h % 360) / 360.0, l, s)
    return '#%02x%02x%02x%02x' % (int(r * 255), int(g * 255), int(b * 255), int(a * 255))


def shade(col, f):
    """Darker (f < 1) or lighter (f > 1) version of #rrggbbaa."""
    r, g, b, a = (int(col[i:i + 2], 16) for i in (1, 3, 5, 7))
    h, l, s = colorsys.rgb_to_hls(r / 255, g / 255, b / 255)
    return hsl(h * 360, s, max(0, min(1, l * f)), a / 255)


def name_hue(name, lo, hi):
    return lo + (zlib.crc32(name.encode()) % 1000) / 1000.0 * (hi - lo)


class S:
    """Look of a placeholder: shape, colour, animation kind, body box, word, sprite-sheet grid."""

    def __init__(self, shape='rrect', fill='#888888ff', anim='still', body=None, word=None, grid=None,
                 inset=None, outline=None):
        self.shape, self.fill, self.anim, self.body, self.word = shape, fill, anim, body, word
        self.grid, self.inset, self.outline = grid, inset, outline

    def but(self, **kw):
        s = S()
        s.__dict__.update(self.__dict__)
        s.__dict__.update(kw)
        return s


# Characters: body = (left, bottom, right, top) margins in pixels, the code's hit boxes.
def hero(name, anim='loop'):
    return S('capsule', hsl(name_hue(name, 200, 250), .7, .5), anim, (0.22, 0.04, 0.22, 0.1))


def pet(name, anim='loop'):
    return S('ellipse', hsl(name_hue(name, 160, 188), .65, .45), anim, (0.18, 0.12, 0.18, 0.12))


def tower(name, anim='loop'):
    return S('rect', hsl(name_hue(name, 0, 360), .12, .55), anim, (0.2, 0.0, 0.2, 0.05))


def monster(name, anim='loop', body=(0.2, 0.1, 0.2, 0.15)):
    return S('ellipse', hsl(name_hue(name, -8, 30), .7, .45), anim, body)


def centred(box, h, pad=4):
    """Frame width that centres the hit box (x, y, w, h), so a flipped frame keeps it, and the body margins."""
    x, y, bw, bh = box
    w = 2 * x + bw
    return w, (x - pad, max(0, y - pad), x - pad, max(0, h - y - bh - pad))


def orc(name, anim='loop', body=None):
    return S('ellipse', hsl(name_hue(name, 12, 32), .5, .38), anim, body)


def skull(name, anim='loop', body=None):
    return S('ellipse', hsl(name_hue(name, 335, 358), .6, .35), anim, body)


def boss(name, anim='loop', body=(45, 15, 45, 45)):
    return S('ellipse', hsl(name_hue(name, 285, 330), .55, .35), anim, body)


SIEGE = S('rect', hsl(28, .45, .3))

FX_COLOURS = [('ice', 190, .8, .75), ('frost', 190, .8, .75), ('crystal', 195, .8, .7), ('snow', 195, .6, .85),
              ('poison', 95, .8, .5), ('toxic', 95, .8, .5), ('green', 120, .7, .5), ('blood', 350, .8, .35),
              ('lightning', 55, 1, .6), ('electric', 55, 1, .6), ('tesla', 55, 1, .6), ('bolt', 55, 1, .6),
              ('lazer', 300, 1, .65), ('energy', 280, .9, .6), ('magic', 270, .8, .6), ('purple', 285, .8, .55),
              ('puple', 285, .8, .55), ('heal', 130, .7, .6), ('level', 50, 1, .6), ('star', 50, 1, .65),
              ('coin', 45, 1, .5), ('smoke', 0, 0, .6), ('dark', 265, .6, .35), ('black', 265, .3, .25),
              ('wind', 160, .5, .75), ('shield', 205, .8, .65), ('sheild', 205, .8, .65), ('water', 210, .8, .55),
              ('stone', 30, .25, .5), ('rock', 30, .25, .5), ('touch', 55, .9, .7), ('hit', 30, .9, .6)]


def fx(name, anim='fx', shape='circle'):
    low = name.lower()
    for key, h, s, l in FX_COLOURS:
        if key in low:
            return S(shape, hsl(h, s, l, .8), anim, (0.08, 0.08, 0.08, 0.08))
    return S(shape, hsl(name_hue(name, 10, 45), 1, .55, .8), anim, (0.08, 0.08, 0.08, 0.08))


# UI
BOARD = S('rrect', hsl(25, .35, .22, .96))
BOARD2 = S('rrect', hsl(215, .3, .22, .96))
PARCH = S('rrect', hsl(35, .3, .3, .96))
PLAIN = S('rrect', hsl(210, .15, .3, .92))
RIBBON = S('rrect', hsl(45, .8, .35))
BLACKRIB = S('rrect', hsl(0, 0, .14, .95))
BTN_UP = S('rrect', hsl(125, .55, .38), outline='#ffffff60')
BTN_DOWN = S('rrect', hsl(125, .6, .22), inset=4)
BTN_OFF = S('rrect', hsl(0, 0, .4))
BTN_CHECKED = S('rrect', hsl(42, .8, .42))
ICON = S('rrect', '#777777ff')


def btn(word, state='up', colour=None):
    base = {'up': BTN_UP, 'down': BTN_DOWN, 'off': BTN_OFF, 'checked': BTN_CHECKED}[state]
    s = base.but(word=word)
    if colour is not None:
        f = {'up': 1.0, 'down': .6, 'off': None, 'checked': 1.25}[state]
        s.fill = hsl(0, 0, .4) if f is None else shade(colour, f)
    return s


ICON_COLOURS = [('gold', 45, .9, .5), ('coin', 45, .9, .5), ('jewel', 320, .75, .55), ('money', 100, .6, .45),
                ('stone', 30, .15, .55), ('hp', 0, .75, .5), ('heart', 350, .75, .55), ('mp', 215, .8, .5),
                ('skill', 265, .6, .55), ('treasure', 38, .8, .45), ('box', 28, .6, .42), ('chest', 15, .6, .4),
                ('item', 190, .5, .45), ('hero', 220, .65, .5), ('buff', 150, .6, .45), ('bronze', 28, .6, .45),
                ('lock', 0, 0, .45), ('check', 140, .6, .45), ('star', 50, 1, .55), ('crown', 48, .9, .5),
                ('trophy', 45, .85, .45), ('cloud', 200, .3, .75), ('clock', 200, .2, .6), ('timer', 200, .2, .6),
                ('arrow', 40, .5, .6), ('quest', 30, .5, .5), ('menu', 210, .5, .4), ('panel', 215, .5, .45),
                ('exclamation', 10, .9, .5), ('ads', 0, .7, .5), ('scroll', 35, .5, .6), ('sword', 0, 0, .7),
                ('axe', 20, .3, .55), ('anvil', 0, 0, .35)]


def icon(name, word=None):
    low = name.lower()
    j = zlib.crc32(name.encode()) % 7 - 3  # near names of one kind differ a little
    for key, h, s, l in ICON_COLOURS:
        if key in low:
            return ICON.but(fill=hsl(h + 6 * j, s, l + .03 * j), word=word)
    return ICON.but(fill=hsl(name_hue(name, 0, 360), .5, .45), word=word)


GRADE_COLOURS = {'A': (270, .6, .45), 'B': (210, .6, .45), 'C': (130, .5, .4), 'D': (0, 0, .45),
                 'N': (0, 0, .5), 'M': (125, .55, .4), 'R': (210, .7, .45), 'U': (275, .6, .45),
                 'L': (30, .9, .45), 'X': (0, .8, .45), 'H': (45, .8, .45), 'P': (320, .6, .45),
                 'T': (180, .6, .4), 'S': (55, .8, .45)}


def grade(g, shape='rrect'):
    h, s, l = GRADE_COLOURS.get(g, (0, 0, .45))
    return S(shape, hsl(h, s, l), outline=hsl(h, s, min(.85, l + .3)))


# ---------------------------------------------------------------- region names

def names(spec):
    """'A@0-9' = A with index 0..9; 'Pre{1-8}Suf' = Pre1Suf..Pre8Suf; else one name (index -1)."""
    out = []
    for part in spec.split(','):
        if '@' in part:
            n, rng = part.rsplit('@', 1)
            a, b = (int(x) for x in rng.split('-'))
            out += [(n, i) for i in range(a, b + 1)]
        elif '{' in part:
            pre, rest = part.split('{', 1)
            rng, suf = rest.split('}', 1)
            a, b = (int(x) for x in rng.split('-'))
            out += [(pre + str(i) + suf, -1) for i in range(a, b + 1)]
        else:
            out.append((part, -1))
    return out


# ---------------------------------------------------------------- drawing

VARIANTS = {  # per animation kind: (dx, dy, width factor, height factor, lightness factor, alpha factor)
    'still': [(0, 0, 1, 1, 1, 1)],
    'loop': [(0, 0, 1, 1, 1, 1), (0, 3, 1.02, .96, 1.08, 1), (0, 6, 1, .93, 1.14, 1), (0, 3, .98, .97, 1.06, 1)],
    'atk': [(0, 0, 1, 1, 1, 1), (4, 0, 1.06, .97, 1.1, 1), (9, 2, 1.12, .94, 1.2, 1), (3, 0, 1.03, .98, 1.05, 1)],
    'die': [(0, 0, 1, 1, .9, 1), (0, 0, 1.05, .7, .75, .95), (0, 0, 1.1, .45, .6, .85), (0, 0, 1.15, .25, .5, .7)],
    'fx': [(0, 0, .45, .45, 1.15, 1), (0, 0, .7, .7, 1.05, 1), (0, 0, .9, .9, 1, .9), (0, 0, 1, 1, .9, .65)],
    'pulse': [(0, 0, .8, .8, 1, 1), (0, 0, .9, .9, 1.1, 1), (0, 0, 1, 1, 1.2, 1), (0, 0, .9, .9, 1.1, 1)],
}
PROGRESSIVE = ('atk', 'die', 'fx')


def variant_of(i, n, anim):
    k = len(VARIANTS[anim])
    if anim in PROGRESSIVE:
        return min(k - 1, i * k // max(n, 1))
    return i % k


def margins(style, w, h):
    b = style.body or (0.06, 0.06, 0.06, 0.06)
    return [m * (w if j % 2 == 0 else h) if m < 1 else m for j, m in enumerate(b)]


def shape_mvg(style, x, y, w, h, v):
    """MVG for one picture at page position x,y (top-left) of size w x h, animation variant v."""
    dx, dy, fw, fh, lf, af = VARIANTS[style.anim][v]
    left, bottom, right, top = margins(style, w, h)
    bw, bh = w - left - right, h - top - bottom
    cx = x + left + bw / 2 + dx
    nw, nh = bw * fw, bh * fh
    if style.anim in ('fx', 'pulse'):
        cy = y + top + bh / 2 - dy
    else:  # characters keep their feet on the ground line
        cy = y + h - bottom - nh / 2 - dy
    nw, nh = min(nw, w - 1), min(nh, h - 1)
    x0, x1 = max(x, cx - nw / 2), min(x + w - 1, cx + nw / 2)
    y0, y1 = max(y, cy - nh / 2), min(y + h - 1, cy + nh / 2)
    col = shade(style.fill, lf)
    a = int(int(col[7:9], 16) * af)
    col = col[:7] + '%02x' % a
    out = ["fill '%s'" % col]
    if style.outline:
        out.append("stroke '%s' stroke-width 2" % style.outline)
    else:
        out.append("stroke none")
    s = style.shape
    if s == 'rect':
        out.append('rectangle %.1f,%.1f %.1f,%.1f' % (x0, y0, x1, y1))
    elif s in ('rrect', 'capsule'):
        r = min(x1 - x0, y1 - y0) * (0.45 if s == 'capsule' else 0.18)
        r = min(r, 18) if s == 'rrect' else r
        out.append('roundrectangle %.1f,%.1f %.1f,%.1f %.1f,%.1f' % (x0, y0, x1, y1, r, r))
    elif s == 'circle':
        rr = min(x1 - x0, y1 - y0) / 2
        out.append('ellipse %.1f,%.1f %.1f,%.1f 0,360' % ((x0 + x1) / 2, (y0 + y1) / 2, rr, rr))
    else:
        out.append('ellipse %.1f,%.1f %.1f,%.1f 0,360' % ((x0 + x1) / 2, (y0 + y1) / 2, (x1 - x0) / 2,
                                                      (y1 - y0) / 2))
    if style.inset:
        i = style.inset
        out.append("fill none stroke '#00000070' stroke-width %d" % i)
        out.append('roundrectangle %.1f,%.1f %.1f,%.1f 8,8' % (x0 + i / 2, y0 + i / 2, x1 - i / 2, y1 - i / 2))
    return out


def word_mvg(word, x, y, w, h, pw, ph):
    fs = max(7, min(h * 0.5, w * 0.8 / (0.78 * max(len(word), 1)), 40))
    cx, cy = x + w / 2 - pw / 2, y + h / 2 - ph / 2
    word = word.replace("'", "\\'")
    return ["font '%s' font-size %.1f fill white stroke '#000000a0' stroke-width %.1f" % (FONT, fs, max(.5, fs / 24)),
            "gravity center", "text %.1f,%.1f '%s'" % (cx, cy, word), "gravity northwest"]


def picture_mvg(style, x, y, w, h, v, pw, ph):
    """A picture, or a cols x rows sheet of pictures (one per frame cell) when the style has a grid."""
    out = []
    if style.grid:
        cols, rows = style.grid
        cw, ch = w // cols, h // rows
        n = cols * rows
        for r in range(rows):
            for c in range(cols):
                st = style
                if getattr(style, 'rowanims', None):
                    st = style.but(anim=style.rowanims[r])
                    vv = variant_of(c, cols, st.anim)
                else:
                    vv = variant_of(r * cols + c, n, style.anim)
                out += shape_mvg(st, x + c * cw, y + r * ch, cw, ch, vv)
    else:
        out += shape_mvg(style, x, y, w, h, v)
    if style.word:
        out += word_mvg(style.word, x, y, w, h, pw, ph)
    return out


def render(path, pw, ph, mvg):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    f = os.path.join(TMP, 'page.mvg')
    with open(f, 'w') as fh:
        fh.write('viewbox 0 0 %d %d\n' % (pw, ph))
        fh.write('\n'.join(mvg) + '\n')
    subprocess.run([magick(), '-background', 'none', 'mvg:' + f, '-strip', '-define', 'png:color-type=6',
                    '-define', 'png:compression-level=9', path], check=True)


# ---------------------------------------------------------------- atlases

ATLASES = {}   # path -> list of (spec, w, h, style)
TEXTURES = {}  # path -> (w, h, style)


def A(path, spec, w, h, style):
    ATLASES.setdefault('image/' + path + '.atlas', []).append((spec, int(w), int(h), style))


def T(path, w, h, style):
    TEXTURES['image/' + path + '.png'] = (int(w), int(h), style)


def pack(pics):
    """Shelf packing of (key, w, h) into a page; returns ({key: (x, y)}, page w, page h)."""
    area = sum((w + 2) * (h + 2) for _, w, h in pics)
    maxw = max(w for _, w, h in pics) + 2
    pw = max(maxw, min(4096, int(math.sqrt(area) * 1.15) + 1))
    pos, x, y, shelf = {}, 0, 0, 0
    for key, w, h in sorted(pics, key=lambda p: (-p[2], -p[1])):
        if x + w + 2 > pw:
            x, y, shelf = 0, y + shelf, 0
        pos[key] = (x + 1, y + 1)
        x += w + 2
        shelf = max(shelf, h + 2)
    ph = y + shelf
    assert pw <= 4096 and ph <= 4096, (pw, ph)
    return pos, pw, ph


def build_atlas(path, entries):
    base = os.path.splitext(os.path.basename(path))[0]
    page = base + '.png'
    pics, regions, seen = [], [], set()
    for e, (spec, w, h, style) in enumerate(entries):
        lst = names(spec)
        for i, (n, idx) in enumerate(lst):
            if (n, idx) in seen:
                continue
            seen.add((n, idx))
            v = 0 if style.grid else variant_of(i, len(lst), style.anim)
            key = (e, v)
            if key not in [p[0] for p in pics]:
                pics.append((key, w, h))
            regions.append((n, idx, key, w, h))
    pos, pw, ph = pack(pics)
    mvg = []
    for key, w, h in pics:
        x, y = pos[key]
        mvg += picture_mvg(entries[key[0]][3], x, y, w, h, key[1], pw, ph)
    render(os.path.join(RES, os.path.dirname(path), page), pw, ph, mvg)
    lines = [page, 'size:%d,%d' % (pw, ph)] + (['filter:Linear,Linear'] if '/gui/' in path or '/icon/' in path else [])
    for n, idx, key, w, h in regions:
        x, y = pos[key]
        lines += [n, 'bounds:%d,%d,%d,%d' % (x, y, w, h)]
        if idx >= 0:
            lines.append('index:%d' % idx)
    with open(os.path.join(RES, path), 'w') as fh:
        fh.write('\n'.join(lines) + '\n')
    return len(regions)


def build_texture(path, w, h, style):
    render(os.path.join(RES, path), w, h, picture_mvg(style, 0, 0, w, h, 0, w, h))


# ---------------------------------------------------------------- the description

HEROES = ['archer', 'ninja', 'wizard', 'viking', 'knight', 'samurai', 'berserker', 'swordsman', 'iceMage', 'buffMage',
          'hunter', 'darkKnight', 'windKnight', 'pirate', 'darkMage', 'fireMage', 'gladiator']
TOWERS = ['bow', 'cannon1', 'mortar', 'magma', 'ballista', 'tesla0', 'tesla1', 'tesla2', 'tesla3', 'magic1', 'magic2']
PETS = ['pet1', 'pet2', 'pet3', 'pet4']
SCROLLS = ['magicScroll1', 'magicScroll2', 'magicScroll3']
UNITS = HEROES + ['warlord', 'axeKnight'] + TOWERS + PETS + SCROLLS
BOSSES = {'goblin': (200, 180), 'golem': (240, 240), 'iceGolem': (240, 240), 'yeti': (220, 220), 'orc': (220, 200),
          'elemental': (220, 220)}
HERO_GRADES = list('ABCD')
ATTACK_TYPES = list('ABC')
ITEM_GRADES = list('NMRULX')
MONSTERS = ['A01', 'A03', 'B02', 'B03', 'B04', 'B05']
TREASURES = ['I08']
ITEMS = []
ITEM_GRADE_OF = {}
ICON_EXTRA, BG_EXTRA = [], []


def read_data():
    """Adds the ids and image names the data tables hold (src/main/resources/data/*), when present."""
    def load(n):
        p = os.path.join(RES, 'data', n)
        if not os.path.exists(p):
            return None
        try:
            with open(p, encoding='utf-8') as fh:
                return json.load(fh)
        except ValueError:
            return None

    def walk(v, fn, key=None):
        if isinstance(v, dict):
            for k, x in v.items():
                walk(x, fn, k)
        elif isinstance(v, list):
            for x in v:
                walk(x, fn, key)
        else:
            fn(key, v)

    def add(lst, x):
        if isinstance(x, str) and x and x not in lst and len(x) < 60:
            lst.append(x)

    hr = load('hr')
    if isinstance(hr, dict):
        for k, v in hr.items():
            add(UNITS, k)
            if isinstance(v, dict):
                add(HERO_GRADES, v.get('gradeType'))
                add(ATTACK_TYPES, v.get('attackType'))
        walk(hr, lambda k, x: add(ICON_EXTRA, x) if k in ('icon', 'img') else None)
    it = load('it')
    if isinstance(it, dict):
        for k, v in it.items():
            add(ITEMS, k)
            if isinstance(v, dict):
                add(ITEM_GRADES, v.get('itemGrade'))
                ITEM_GRADE_OF[k] = v.get('itemGrade')
    ms = load('ms')
    if isinstance(ms, dict):
        known = ('goblin', 'golem', 'elemental', 'yeti', 'orc', 'iceGolem', 'dragon', 'knightHead', 'heavy', 'skull',
                 'ballista', 'trebuchet', 'batteringRam', 'contraption')
        for k in ms:
            if not k.startswith(known):
                add(MONSTERS, k)
    qt, ol = load('qt'), load('ol')
    if isinstance(qt, dict) and isinstance(qt.get('sub'), dict):  # QuestDialog: "medal_" + general quest id
        for k in qt['sub']:
            add(ICON_EXTRA, 'medal_' + k)
    for table, sect in ((qt, 'treasureItem'), (ol, 'relic')):  # treasure.atlas: treasure items and relics
        if isinstance(table, dict) and isinstance(table.get(sect), dict):
            for k in table[sect]:
                add(TREASURES, k)
    for n in ('ol', 'df', 'qt'):
        t = load(n)
        if t is not None:
            walk(t, lambda k, x: [add(TREASURES, m) for m in x.split(',')] if k == 'monster' and isinstance(x, str)
                 else None)
            walk(t, lambda k, x: add(ICON_EXTRA, x) if k in ('img', 'subImg', 'imgNm', 'icon') else None)
            walk(t, lambda k, x: add(BG_EXTRA, x) if k == 'bg' else None)



def describe():
    # --- heroes: image/hero/NAME/{idle,walk,attack}.atlas, 96x96 frames
    special = {
        'darkKnight': ('Idle_@0-23', 'Walk_@0-23', 'Attack_@0-14', 110),
        'windKnight': ('png_idle@0-9', 'png_walk@0-7', 'png_mid air attack@0-7', 100),
        'pirate': ('Idle@0-11', 'Run@0-7', 'Throwing attack@0-7', 96),
        'darkMage': ('Idle{1-12}', 'Run{1-8}', 'Attack{1-7}', 96),
        'swordsman': ('Idle@0-11', 'walk@0-9', 'Attack-1@0-7', 96),
        'iceMage': ('Idle@0-11', 'Run@0-7', 'Attack@0-7', 96),
        'buffMage': ('Idle@0-11', 'Run@0-7', 'Attack@0-7', 96),
        'hunter': ('Idle@0-11', 'Walk@0-9', 'Attack@0-7', 96),
        'fireMage': ('Idle@0-5', 'Run@0-5', 'Attack-2@0-4', 96),
        'gladiator': ('Idle@0-23', 'Running@0-17', 'Attacking@0-11', 100),
    }
    for h in HEROES:
        idle, walk, atk, size = special.get(h, ('{0-9}', '{0-9}', '{0-9}', 96))
        A('hero/%s/idle' % h, idle, size, size, hero(h))
        A('hero/%s/walk' % h, walk, size, size, hero(h))
        A('hero/%s/attack' % h, atk, size, size, hero(h, 'atk'))
    A('hero/warlord/warlord', '_IDLE@0-6', 120, 120, hero('warlord'))
    A('hero/warlord/warlord', '_WALK@0-6', 120, 120, hero('warlord'))
    A('hero/warlord/warlord', 'ATTACK@0-7', 120, 120, hero('warlord', 'atk'))
    A('hero/warlord/warlord', 'flame_2@0-4', 80, 80, fx('flame'))
    A('hero/warlord/warlord', 'ef_4@0-5', 96, 96, fx('ef_4'))
    A('hero/warlord/warlord', 'flame_explode@1-8', 128, 128, fx('flame_explode'))
    A('hero/axeKnight/axeKnight', '_IDLE@0-6', 120, 120, hero('axeKnight'))
    A('hero/axeKnight/axeKnight', '_WALK@0-6', 120, 120, hero('axeKnight'))
    A('hero/axeKnight/axeKnight', '_ATTACK@0-6', 120, 120, hero('axeKnight', 'atk'))
    A('hero/axeKnight/axeKnight', 'lazer@0-22', 112, 360, fx('lazer', 'pulse', 'rrect'))
    for k in ('skeleton1', 'skeleton2', 'skeleton3'):
        st = S('capsule', hsl(name_hue(k, 195, 215), .25, .72), 'loop', (0.2, 0.04, 0.2, 0.1))
        A('hero/darkKnight/%s/idle' % k, 'Idle@0-11', 64, 64, st)
        A('hero/darkKnight/%s/walk' % k, 'Walk@0-9', 64, 64, st)
        A('hero/darkKnight/%s/attack' % k, 'Attack@0-5', 64, 64, st.but(anim='atk'))
        A('hero/darkKnight/%s/die' % k, 'Die@0-11', 64, 64, st.but(anim='die'))
    A('hero/archer/eagle/fly', 'frame_character_Fly@0-13', 72, 60, pet('eagle'))
    A('hero/archer/eagle/dash', 'frame_character_Dash_Roll@0-3', 72, 60, pet('eagle', 'atk'))
    T('hero/dwarf/Dwarf_Idle_Pickaxe_Spritesheet', 256, 192, pet('dwarf').but(grid=(4, 3), fill=hsl(38, .5, .45)))
    T('hero/dwarf/Dwarf_Walk_Pickaxe_Spritesheet', 256, 192, pet('dwarf').but(grid=(4, 3), fill=hsl(38, .5, .45)))
    T('hero/dwarf/Dwarf_Mining_Light_Spritesheet', 256, 128, pet('dwarf', 'atk').but(grid=(4, 2), fill=hsl(38, .5, .45)))
    T('hero/dwarf/Dwarf_Idle_Spritesheet', 256, 192, pet('dwarf').but(grid=(4, 3), fill=hsl(38, .5, .5)))
    T('hero/dwarf/Dwarf_Walk_Spritesheet', 256, 192, pet('dwarf').but(grid=(4, 3), fill=hsl(38, .5, .5)))

    # --- pets
    T('pet/pet1/flying_monster_2_red_flying', 320, 240, pet('pet1').but(grid=(4, 3)))
    T('pet/pet1/flying_monster_2_red_flying_snapping', 320, 240, pet('pet1', 'atk').but(grid=(4, 3)))
    A('pet/pet2/idle', 'Idle@0-31', 80, 80, pet('pet2'))
    A('pet/pet2/walk', 'Idle Blinking@0-31', 80, 80, pet('pet2'))
    A('pet/pet2/attack', 'Slashing@0-19', 80, 80, pet('pet2', 'atk'))
    A('pet/pet3/idle', 'X-SMALL_01@1-8', 80, 80, pet('pet3'))
    A('pet/pet3/walk', 'X-SMALL_01@10-16', 80, 80, pet('pet3'))
    A('pet/pet3/attack2', 'X-SMALL_01@28-34', 80, 80, pet('pet3', 'atk'))
    A('pet/pet4/idle', '__demon_idle_flames@0-19', 92, 72, pet('pet4'))
    A('pet/pet4/walk', '__demon_walk_flames@0-11', 92, 72, pet('pet4'))
    A('pet/pet4/attack', '__demon_fire_fireball_action_flames@0-9', 92, 72, pet('pet4', 'atk'))

    # --- towers (idle animation only; region size = the tower's size)
    for t, spec in (('bow/bow', 'ballista_lvl1_attack_e@1-9'), ('mortar/mortarTower', 'mortar_attack_e@1-11'),
                    ('magma/magmaTower', 'magma_tower_lvl3_cannon_e_attack@1-7'),
                    ('ballista/ballistaTower', 'ballista_lvl3_attack_e@1-9'),
                    ('cannon/cannonTower', 'Cannon_attack_e@1-9'), ('tesla0/tesla0Tower', 'magma_tower_lvl1_attack@1-10'),
                    ('tesla1/tesla1Tower', 'tesla_tower_lvl1_attack@1-11'),
                    ('tesla2/tesla2Tower', 'tesla_tower_lvl2_attack@1-11'),
                    ('tesla3/tesla3Tower', 'ice_tower_lvl3_attack@1-10'), ('magic2/magic2Tower', 'electricity@0-19')):
        A('tower/' + t, spec, 90, 120, tower(t.split('/')[0]))
    T('tower/magic1/magic1Tower', 360, 480, tower('magic1').but(grid=(4, 4)))

    # --- ordinary monsters: one 4x4 sheet each (rows idle, walk, attack, death; cells 128x128)
    for m in MONSTERS:
        st = monster(m, body=(30, 20, 40, 35)).but(grid=(4, 4))
        st.rowanims = ['loop', 'loop', 'atk', 'die']
        A('monster/monster', m, 512, 512, st)

    # --- orcs: frames 240x150 (body x 90..150, y 20..100; 'B' type 150..210, 30..140); heavy 330x180
    heavy = {'heavy1': ('__green_heavy_orc_idle', '__green_heavy_orc_walk', '__green_heavy_orc_attack_smash',
                        '__green_heavy_orc_die'),
             'heavy2': ('__green_heavy_orc_idle_no_weapon', '__green_heavy_orc_walk_no_weapon',
                        '__green_heavy_orc_attack_slam', '__green_heavy_orc_die_no_weapon'),
             'heavy3': ('__grey_heavy_orc_idle_no_weapon', '__grey_heavy_orc_walk_no_weapon',
                        '__grey_heavy_orc_attack_slam', '__grey_heavy_orc_die_no_weapon'),
             'heavy4': ('__grey_heavy_orc_idle', '__grey_heavy_orc_walk', '__grey_heavy_orc_attack_smash',
                        '__grey_heavy_orc_die')}
    for n in range(1, 7):
        k, a = 'orcs%d' % n, '__orc_%d' % n
        atk = {1: '_attack_two_hand_slash', 6: '_attack_stab'}.get(n, '_attack_slash')
        body = (86, 16, 86, 46)
        A('monster/orcs/%s/idle' % k, a + '_idle@0-19', 240, 150, orc(k, body=body))
        A('monster/orcs/%s/walk' % k, a + '_walk@0-11', 240, 150, orc(k, body=body))
        A('monster/orcs/%s/attack1' % k, a + atk + '@0-9', 240, 150, orc(k, 'atk', body))
        A('monster/orcs/%s/die' % k, a + '_die@0-4', 240, 150, orc(k, 'die', body))
    fw, body = centred((150, 30, 60, 110), 180)
    for k, (i, w, a, d) in heavy.items():
        A('monster/orcs/%s/idle' % k, i + '@0-19', fw, 180, orc(k, body=body))
        A('monster/orcs/%s/walk' % k, w + '@0-11', fw, 180, orc(k, body=body))
        A('monster/orcs/%s/attack1' % k, a + '@0-9', fw, 180, orc(k, 'atk', body))
        A('monster/orcs/%s/die' % k, d + '@0-4', fw, 180, orc(k, 'die', body))

    # --- skulls: frame sizes from each class's hit box
    sk = 'monster/skulls/'
    skulls = {  # folder: (hit box x, y, w, h as in the class's initBounds, frame height, {file: spec})
        'skull1': ((50, 20, 60, 80), 120, {'walk': 'Witch_Flying@0-7', 'attack': 'Witch_Shoot@0-7',
                                          'attack2': 'Witch_Bewitch@0-7', 'die': 'Witch_Die@0-11',
                                          'idle': 'Witch_Idle@0-7'}),
        'skull2': ((60, 10, 180, 100), 140, {'walk': 'Dragon_Flying@0-11', 'attack': 'FireBreathed@0-11',
                                            'die': 'Dragon_Death@0-19'}),
        'skull3': ((30, 10, 60, 80), 110, {'idle': 'Rider_idle@0-7', 'walk': 'Rider_run@0-7',
                                          'attack': 'Rider_attack@0-11', 'die': 'Rider_Death@0-15'}),
        'skull4': ((20, 10, 50, 70), 100, {'idle': 'SkullArcher_Idle@0-7', 'walk': 'SkullArcher_walk@0-15',
                                          'attack': 'SkullArcher_shoot@0-15', 'die': 'SkullArcher_Die@0-15'}),
        'skull5': ((50, 10, 50, 80), 110, {'idle': 'Wariror_Idle@0-7', 'walk': 'Warior_walk@0-15',
                                          'attack': 'Warrior_Hitting@0-11', 'die': 'Warior_Die@0-15'}),
        'skull6': ((20, 10, 70, 140), 170, {'idle': 'Skullyeti_Idle@0-7', 'walk': 'SkullYeti_Walk@0-15',
                                           'attack': 'SkullYeti_Hit@0-15', 'attack2': 'Skullyeti_throw@0-7',
                                           'die': 'SkullYeti_Death@0-15'}),
        'skull7': ((10, 20, 60, 70), 110, {'walk': 'BatBom_Fly@0-11', 'attack': 'BatBom_throw@0-11',
                                          'die': 'BatBom_Death@0-7'}),
        'skull8': ((30, 10, 150, 80), 110, {'walk': 'Onager_Walk@0-11', 'attack': 'Onager_Attack@0-5',
                                           'die': 'Onager_Death@0-5'}),
        'skull9': ((20, 10, 90, 130), 160, {'idle': 'SkullStone_Idle@0-5', 'walk': 'SkullStone_Walk@0-11',
                                           'attack': 'SkullStone_Throw@0-8', 'die': 'SkullStone_Death@0-8'}),
        'skull10': ((30, 10, 180, 170), 200, {'idle': 'Bos_Idle@0-5', 'walk': 'Bos_Walk@0-11',
                                             'attack': 'Bos_Attack@0-8', 'die': 'Bos_Death@0-8'}),
        'skull11': ((10, 20, 60, 70), 110, {'walk': 'Spearman_Walk@0-11', 'attack': 'Spearman_Shoot@0-8',
                                           'die': 'Spearman_Die@0-8'}),
    }
    for k, (box, h, files) in skulls.items():
        w, body = centred(box, h)
        for f, spec in files.items():
            anim = 'atk' if f.startswith('attack') else 'die' if f == 'die' else 'loop'
            A(sk + k + '/' + f, spec, w, h, skull(k, anim, body))
    A(sk + 'skull2/skull2Skill', 'fire0{1-4}', 96, 48, fx('fire', 'fx', 'ellipse'))
    A(sk + 'skull2/skull2Skill2', 'ef_5@0-2', 96, 96, fx('fire_ef_5'))
    T(sk + 'skull1/skull1Skill', 40, 40, fx('purple_bolt', 'still'))
    T(sk + 'skull1/skull1skill2', 384, 384, fx('purple_key', 'fx').but(grid=(4, 4)))
    T(sk + 'skull4/Arrow', 84, 12, S('ellipse', hsl(30, .3, .75)))
    T(sk + 'skull6/Bomb', 40, 40, S('circle', hsl(0, 0, .2)))
    T(sk + 'skull9/Stone', 48, 48, S('circle', hsl(30, .15, .5)))
    T(sk + 'skull11/Spear', 96, 12, S('rect', hsl(30, .3, .65)))

    # --- bosses
    for b, (w, h) in BOSSES.items():
        for n in (1, 2, 3):
            k = '%s%d' % (b, n)
            p = 'monster/boss/%s/%s' % (k, k)
            if b == 'goblin':
                A(p, 'Idle@0-9', w, h, boss(k))
                A(p, 'Walk@0-9', w, h, boss(k))
                A(p, 'Attack@0-7,Attack-1@0-5,Attack-2@0-5', w, h, boss(k, 'atk'))
                A(p, 'Die@0-11' if n == 1 else 'Die@0-9', w, h, boss(k, 'die'))
            elif b in ('golem', 'iceGolem'):
                A(p, 'Idle@0-11' if b == 'golem' else 'Idle@0-9', w, h, boss(k, body=(45, 15, 65, 85)))
                A(p, 'Walk@0-11', w, h, boss(k, body=(45, 15, 65, 85)))
                A(p, 'Attack-1@0-7,Attack-2@0-7', w, h, boss(k, 'atk', (45, 15, 65, 85)))
                A(p, 'Die@0-11', w, h, boss(k, 'die', (45, 15, 65, 85)))
            elif b == 'yeti':
                A(p, 'Idle@0-9', w, h, boss(k))
                A(p, 'Walk@0-9,Run@0-7,Jump@0-5', w, h, boss(k))
                A(p, 'Attack-1@0-9,Attack-2@0-9', w, h, boss(k, 'atk'))
                A(p, 'Die@0-9', w, h, boss(k, 'die'))
            elif b == 'orc':
                A(p, 'Idle@0-9', w, h, boss(k, body=(45, 15, 35, 55)))
                A(p, 'Walk@0-9', w, h, boss(k, body=(45, 15, 35, 55)))
                A(p, 'Attack@0-7', w, h, boss(k, 'atk', (45, 15, 35, 55)))
                A(p, 'Die@0-9', w, h, boss(k, 'die', (45, 15, 35, 55)))
            else:
                A(p, 'idle{1-5}', w, h, boss(k))
                A(p, 'walk{1-5}', w, h, boss(k))
                A(p, 'attack{1-5}', w, h, boss(k, 'atk'))
                A(p, 'die{1-5}', w, h, boss(k, 'die'))
    for n in (1, 2, 3):
        k = 'knightHead%d' % n
        p = 'monster/boss/%s/' % k
        A(p + 'idle', 'BlueKnight_entity_000_Idle@0-10', 220, 220, boss(k))
        A(p + 'walk', 'BlueKnight_entity_000_walk@0-9', 220, 220, boss(k))
        A(p + 'attack', 'BlueKnight_entity_000_basic attack 1@0-9', 220, 220, boss(k, 'atk'))
        A(p + 'die', 'BlueKnight_entity_000_dead front@0-8', 220, 220, boss(k, 'die'))
        A(p + 'summon', 'BlueKnight_entity_000_summon_000@0-8', 220, 220, boss(k, 'atk'))
    for k in ('dragonBoss', 'dragon1', 'dragon2', 'dragon3'):
        st = boss(k, body=(80, 110, 480, 330)).but(shape='ellipse')
        A('monster/boss/%s/idle' % k, 'dragonIdle{1-33}', 800, 650, st)
        A('monster/boss/%s/attack' % k, 'Dragonhit{1-18}', 800, 650, st.but(anim='atk'))

    # --- siege engines (part positions from Ballista, Trebuchet and BatteringRam)
    A('monster/ballista', 'chassis', 220, 90, SIEGE)
    A('monster/ballista', 'frontwheel,backwheel', 50, 50, SIEGE.but(shape='circle', fill=hsl(28, .3, .2)))
    A('monster/ballista', 'bow', 160, 40, SIEGE.but(shape='ellipse', fill=hsl(28, .5, .4)))
    A('monster/ballista', 'spear', 180, 12, S('rect', hsl(30, .2, .7)))
    A('monster/trebuchet', 'chassis', 220, 110, SIEGE)
    A('monster/trebuchet', 'handle', 30, 40, SIEGE.but(fill=hsl(28, .4, .25)))
    A('monster/trebuchet', 'wheel-front,wheel-back', 50, 50, SIEGE.but(shape='circle', fill=hsl(28, .3, .2)))
    A('monster/trebuchet', 'stone', 30, 30, S('circle', hsl(30, .15, .5)))
    A('monster/trebuchet', 'arm', 250, 18, SIEGE.but(fill=hsl(28, .5, .4)))
    A('monster/batteringRam', 'frame', 200, 90, SIEGE)
    A('monster/batteringRam', 'wheel_one,wheel_two,wheel_three', 50, 50, SIEGE.but(shape='circle', fill=hsl(28, .3, .2)))
    A('monster/batteringRam', 'rope', 6, 40, S('rect', hsl(40, .4, .6)))
    A('monster/batteringRam', 'ram', 250, 30, SIEGE.but(shape='rrect', fill=hsl(28, .5, .4)))

    # --- effects (translucent glows; frame sizes from how each effect is drawn)
    e = 'effect/'
    for path, spec, w, h in (
            ('DarkKnightSkill', 'lvl2enemy5Hit@1-68', 150, 105), ('DarkKnightSkill', 'appear1@1-10', 150, 100),
            ('DarkKnightSkill', 'appear2@1-6', 150, 100),
            ('berserkerSkill', 'blood_floor_03@1-8', 160, 60), ('berserkerSkill', 'blood@1-9', 120, 120),
            ('berserkerSkill', 'blood_02@1-21', 200, 180),
            ('bomSkill', 'explosion_4@0-7', 128, 128), ('buffMageExplosion', 'appear{1-8}', 128, 128),
            ('buffMageSkill0', 'trail@0-7', 70, 40), ('buffMageSkill1', '__puple_alien_spike_lower@0-9', 70, 85),
            ('buffMageSkill2', '__puple_alien_spike_idle_lowered@0-19', 70, 85),
            ('darkMage2', 'lazer@1-7', 390, 100), ('darkMageSkill', 'flame_2@0-4', 80, 80),
            ('darkMageSkill', 'ef_20@0-7', 100, 100), ('darkMageSkill', 'ef_5@0-2', 100, 60),
            ('darkMageSkill', 'ef_3@0-8', 120, 120),
            ('fireMageSkill', 'ef_22@0-15', 150, 150), ('fireMageSkill', 'Fire{1-3}', 90, 60),
            ('fireMageSkill', 'ef_20@0-7', 100, 100), ('fireMageSkill', 'fire_big@0-7', 140, 140),
            ('fly_effect', 'ef_1@0-5', 100, 100), ('ground_explosion', 'ground_explosion@1-10', 128, 128),
            ('hit/hit-m4', 'blood_05@1-6', 100, 100), ('hit/hit_poison', 'ef_18@0-6', 120, 120),
            ('hunterSkill', 'retain@1-4', 100, 100), ('hunterSkill1', 'lazer@1-7', 390, 80),
            ('hunterSkillSub', 'ef_18@0-6', 100, 100), ('ice', 'crystal_grow_black_border@1-17', 100, 120),
            ('iceMageSkill', 'wizardProjectile2@1-8', 70, 70), ('iceSkill', 'shotgun_hit@1-4', 110, 110),
            ('ice_Bullets', 'Ice_Bullets-animation@0-10', 70, 40), ('infinite_skill', 'ef_20@0-7', 120, 120),
            ('infinite_skill_explosion', 'ef_22@0-15', 200, 200), ('lazer', 'lazer@0-22', 112, 360),
            ('light_effect', 'explosion_1@1-8', 128, 128),
            ('magic/magic01Skill', 'electric_explode@1-10', 140, 140),
            ('magic/magic01Skill', 'bolt_stike@1-10', 70, 360), ('magic/magic01Skill', '0{1-9},{10-16}', 140, 140),
            ('magic/magic01Skill', 'toxic_drop@12-19', 70, 140), ('magic/magic01Skill', 'poison_splash@1-9', 140, 100),
            ('mine_pack', 'mine@0-14', 60, 60), ('ninjaSkill1', 'smoke_3@0-14', 100, 100),
            ('pirateSkill0', '{1-8}', 100, 100), ('pirateSkill2', 'appear@1-13', 200, 100),
            ('samuraiSkill', 'ef_3@0-8', 120, 120), ('samuraiSkill1', 'fire{0-21}', 160, 120),
            ('samuraiSkill2', 'fire{0-24}', 120, 120), ('swordsmanEffect', 'smoke_3@0-14', 120, 80),
            ('weapon01Effect', 'ef_13@0-4', 230, 80), ('windSkill', 'appear1@1-9', 240, 140),
            ('windSkill', 'appear2@1-7', 240, 140), ('windSkill', 'appearp{1-7}', 120, 120),
            ('windSkill', 'appear@1-9', 240, 140), ('wizardSkill1', 'smoke_3@0-14', 80, 60),
            ('wizard_explosion', 'ef_22@0-15', 150, 150), ('wizard_skill', 'ef_20@0-7', 80, 80),
            ('monster/KnightHeadSkill1', 'appear@1-10', 120, 120),
            ('monster/contraption2_explode1', 'floating_bomb_explode_purple@1-8', 128, 128),
            ('monster/contraption2_explode2', 'floating_bomb_explode_green@1-8', 128, 128),
            ('monster/contraption2_explode3', 'floating_bomb_explode_black@1-8', 128, 128),
            ('monster/dragonDie', 'DeathEffect1{1-30}', 300, 300),
            ('monster/dragonSkill1', 'power_fireProyectil{1-20}', 120, 60),
            ('monster/dragonSkill2', 'ef_16@0-16', 200, 200), ('monster/dragonSkill3', 'strike@0-9', 200, 300),
            ('monster/elementalSkill1', 'Lava_Ball_Right-animation@0-8', 90, 50),
            ('monster/elementalSkill2', 'Lava_Ball_Right-animation@0-8', 90, 50),
            ('monster/elementalSkill3', 'Lava_Ball_Right-animation@0-8', 90, 50),
            ('monster/goblinUp', 'health_up@0-12', 100, 120), ('monster/golemSkill', 'ef_25@0-7', 160, 160),
            ('monster/golemSkill_aura', 'a@1-16', 200, 160), ('monster/iceGolemSkill', 'ef_25@0-7', 160, 160),
            ('monster/iceGolemSkill2', 'k2@1-15', 160, 160), ('monster/monsterSkill02', 'ready_attack@1-10', 100, 100),
            ('monster/monsterSkill03', 'Stone_Bullets_Right-animation@0-18', 119, 84),
            ('monster/monsterSkill06', 'power_rayo{1-17}', 160, 80),
            ('monster/monsterSkill08', 'power_aura{1-25}', 160, 160),
            ('other/blacksmith', 'ef_19@0-5', 160, 160), ('other/coin', 'coin{1-8}', 35, 35),
            ('other/dragon', 'dragonIdle{1-33}', 400, 325), ('other/flame', 'flame@1-51', 80, 100),
            ('other/guide', 'Idle{1-12}', 120, 120), ('other/heal', 'ef_24@0-22', 120, 120),
            ('other/hideEffect', '{0-14}', 120, 120), ('other/levelUp', 'ef_21@0-23', 140, 140),
            ('other/otherEffect', 'flame_cross_multi_blue@1-15', 100, 100),
            ('other/otherEffect', 'flame_ring_hole_red@1-5', 100, 100), ('other/otherEffect', 'appear@1-6', 120, 120),
            ('other/touch', 'hit{0-8}', 120, 120), ('other/touchSkill', 'energy{0-21}', 220, 220),
            ('other/touchSkill1', 'ef_6@0-4', 100, 100), ('other/touchSkill2', '{0-8}', 100, 100),
            ('other/touchSkill3', 'swords{0-21}', 160, 160),
            ('pet/fireBallSkill', 'Fire_Bullets-animation@0-15', 70, 40), ('pet/lightningSkill', '{1-6}', 140, 720),
            ('pet/lightningSkillExp', 'ground_explosion@0-15', 160, 120), ('pet/pet4Skill', 'fireball@1-6', 70, 40),
            ('tower/bowSkill', 'pistol@1-7', 80, 80), ('tower/cannonSkill', 'smoke_4@0-9', 100, 100),
            ('tower/magic1Skill', 'dragonProyectil{1-10}', 60, 40), ('tower/magic2Skill', 'energy{0-21}', 150, 150),
            ('tower/magmaSkill', 'ef_22@0-14', 120, 120), ('tower/magmaSkill1', 'shotgun_hit@0-8', 55, 55),
            ('tower/power_effect', 'ef_7@0-11', 120, 120), ('tower/tesla2Skill', 'lazer@1-9', 390, 60)):
        long_ = w >= 3 * h or h >= 3 * w
        A(e + path, spec, w, h, fx(path + spec, 'pulse' if long_ else 'fx', 'rrect' if long_ else 'circle'))
    A(e + 'other/other', 'monsterSkill05', 512, 512, fx('dark_monsterSkill05').but(grid=(4, 4)))
    A(e + 'other/other', 'bronzeEffect', 520, 520, fx('bronze_hit').but(grid=(4, 4)))
    A(e + 'other/other', 'star', 240, 240, fx('star').but(grid=(3, 3)))
    A(e + 'other/other', 'levelUp2', 512, 512, fx('level_star').but(grid=(4, 4)))
    for path, w, h, g in (('airshipSkill', 600, 480, (5, 4)), ('buffMageSkill', 320, 320, (4, 4)),
                          ('iceMageSkill2', 280, 280, (4, 4)), ('poision', 360, 360, (4, 4)),
                          ('monster/elementalSkill', 480, 360, (4, 3)), ('monster/golemSkill1', 1320, 160, (11, 1)),
                          ('monster/orcCloning', 480, 480, (4, 4)), ('monster/sheild', 800, 600, (4, 3)),
                          ('other/itemSynthesis', 640, 480, (4, 3)), ('pet/fetterSkill', 500, 500, (5, 5)),
                          ('tower/tesla3Skill', 480, 480, (4, 4)), ('tower/tesla3Skill2', 480, 240, (4, 2))):
        T(e + path, w, h, fx(path).but(grid=g))

    # --- weapons and projectiles
    wp = 'weapon/weapon'
    for spec, w, h, col in (
            ('archer1,hunterArrow1', 60, 12, hsl(30, .3, .75)), ('hunterArrow', 90, 16, hsl(30, .4, .7)),
            ('iceArrow', 60, 14, hsl(190, .8, .75)), ('axe', 60, 60, hsl(0, 0, .7)), ('shield', 60, 60, hsl(210, .4, .6)),
            ('ballista1', 90, 14, hsl(30, .3, .7)), ('bom', 40, 40, hsl(0, 0, .2)), ('bow', 40, 12, hsl(30, .4, .6)),
            ('buffMagePotion', 30, 40, hsl(285, .7, .6)), ('cannonBall', 28, 28, hsl(0, 0, .25)),
            ('fireTower', 40, 40, hsl(20, 1, .55)), ('iceMage1', 95, 40, hsl(190, .8, .75)),
            ('magma', 25, 22, hsl(15, 1, .5)), ('mortar', 30, 30, hsl(0, 0, .3)), ('ninjaWeapon', 36, 36, hsl(0, 0, .75)),
            ('nut_over_top_over_wood', 80, 130, hsl(30, .4, .45)), ('pirateBlade', 60, 100, hsl(0, 0, .75)),
            ('side_door', 80, 120, hsl(30, .4, .35)), ('swordsman', 80, 30, hsl(0, 0, .8)),
            ('viking1', 70, 70, hsl(0, 0, .7)), ('weapon01', 90, 30, hsl(0, 0, .8)), ('weight', 30, 40, hsl(0, 0, .3)),
            ('rock{1-3}', 40, 40, hsl(30, .15, .5)), ('dragon0{1-5}', 120, 60, hsl(15, 1, .5)),
            ('floating_bomb_crossbones_no_weight,floating_bomb_plain_no_weight,floating_bomb_spikey_no_weight', 56, 110,
             hsl(0, .6, .35))):
        A(wp, spec, w, h, S('ellipse', col))
    A(wp, 'retain@1-5', 110, 110, fx('retain_hit'))
    for spec, w, h in (('appear{1-3}', 80, 80), ('appear2{1-8}', 100, 100), ('hunter{1-3}', 90, 40),
                       ('ninja{0-2}', 90, 90), ('gladiator{0-2}', 120, 120), ('bappear{1-7}', 70, 85)):
        A(wp, spec, w, h, fx(spec))

    # --- scene objects
    A('objects/butterfly', 'butterfly{1-3}', 128, 128, S('ellipse', hsl(50, .9, .6), 'loop').but(grid=(4, 4)))
    A('objects/tree2', 'Tree_2_1-animation@0-29', 160, 220, S('ellipse', hsl(120, .45, .3), 'loop', (0.1, 0.02, 0.1, 0.02)))
    A('objects/tree4', 'Tree_3_2-animation@0-29', 160, 220, S('ellipse', hsl(100, .45, .3), 'loop', (0.1, 0.02, 0.1, 0.02)))
    T('objects/rune2', 80, 80, S('circle', hsl(265, .6, .5)))
    T('objects/rune_arrow', 40, 40, S('rrect', hsl(50, .9, .55), word='v'))

    # --- backgrounds
    A('bg/bg', 'bg', 1290, 730, S('rect', hsl(110, .25, .32)))
    A('bg/bg', 'bg1', 1290, 730, S('rect', hsl(95, .25, .3)))
    A('bg/bg', 'bg2', 1290, 730, S('rect', hsl(80, .22, .3)))
    A('bg/bg', 'bg3', 1290, 730, S('rect', hsl(200, .2, .3)))
    for b in BG_EXTRA:
        if b not in ('bg', 'bg1', 'bg2', 'bg3', 'castle', 'dungeonBg'):
            A('bg/bg', b, 1290, 730, S('rect', hsl(name_hue(b, 60, 220), .2, .3)))
    A('bg/bg', 'dungeonBg', 740, 390, S('rect', hsl(260, .15, .2)))
    A('bg/bg', 'castle', 200, 560, S('rect', hsl(220, .08, .45)))
    A('bg/mg', 'mg{1-4}', 550, 590, S('rect', hsl(220, .08, .42), 'loop', (0.3, 0.25, 0.3, 0.2)))
    A('bg/mg', 'archer_tower_lvl1_default', 100, 140, tower('archer_tower'))
    A('bg/mg', 'archer_tower_lvl1_attack', 100, 140, tower('archer_tower').but(fill=hsl(40, .2, .6)))
    A('bg/expedition', 'LvlMap1,LvlMap2', 1240, 700, S('rect', hsl(40, .3, .35)))
    A('bg/expedition', 'Flag_Available', 40, 50, S('rect', hsl(125, .6, .45)))
    A('bg/expedition', 'FlagBoss', 40, 50, S('rect', hsl(0, .7, .45)))
    A('bg/expedition', 'Flag_Locked', 40, 50, S('rect', hsl(0, 0, .45)))

    # --- UI: gui.atlas
    g = 'gui/gui'
    for spec, w, h, st in (
            ('UI_BOARD', 500, 300, BOARD), ('UI_board1', 600, 450, BOARD), ('UI_board_Medium_board', 450, 300, BOARD),
            ('UI_board_Medium_stone', 500, 520, PLAIN), ('UI_board_Small_parchment', 400, 300, PARCH),
            ('UI_board_large', 600, 660, BOARD), ('UI_board_wood', 400, 210, BOARD), ('UI_board_wood2', 800, 550, BOARD),
            ('Contents_board1', 400, 140, BOARD2), ('Contents_board2', 460, 330, BOARD2),
            ('Item_List_Board', 150, 200, BOARD2), ('Item_explanation', 170, 100, BOARD2),
            ('Item_info_board', 400, 240, BOARD2), ('STATUS_UI_BOARD', 600, 190, BOARD2), ('item_board', 300, 360, BOARD2),
            ('item_board2', 300, 360, PLAIN), ('msg_bos_big', 550, 160, PLAIN), ('msg_box', 300, 44, PLAIN),
            ('panelMsg', 650, 100, BLACKRIB), ('wave_clear', 550, 400, BOARD), ('smithy', 540, 360, BOARD2),
            ('figure_of_putting_onM', 525, 360, PLAIN), ('Coupon_window', 200, 40, PLAIN), ('Title_bg', 240, 60, RIBBON),
            ('TITLE_board_short', 250, 70, RIBBON), ('TITLE_RIBBON_yellow', 250, 57, RIBBON),
            ('TTL_ribbon_black', 240, 60, BLACKRIB), ('TITLE1st_grade', 320, 50, grade('L')),
            ('TITLE2nd_grade', 320, 50, grade('D')), ('TITLE3rd_grade', 320, 50, grade('H')),
            ('TITLE4th_grade', 320, 50, PLAIN), ('dropbox_C-board', 390, 60, PLAIN), ('dropbox_B-menu', 295, 55, BTN_DOWN),
            ('character_name', 210, 40, BLACKRIB), ('Price_entry_bg', 180, 45, BLACKRIB), ('textBox', 200, 50, BLACKRIB),
            ('STATUS_BAR-mini_bg', 100, 40, BLACKRIB), ('statusBar_bg', 100, 40, S('rrect', hsl(50, 1, .6, .6))),
            ('AttendanceCountingbg', 320, 190, BOARD2), ('Attendance_Counting_bg', 115, 65, BOARD2),
            ('Attendance_Reward_bg_simple', 115, 80, BOARD2), ('Menu_1_empty', 160, 80, PLAIN),
            ('Menu_2_empty', 160, 80, BTN_DOWN), ('Menu_3_empty', 160, 90, PLAIN), ('Chain_Button_Empty', 206, 75, BLACKRIB),
            ('glow_light_effect', 256, 256, S('circle', hsl(50, 1, .7, .45))),
            ('laurel_wreath', 500, 330, S('ellipse', hsl(45, .8, .45, .6))), ('game_over', 420, 110, RIBBON.but(
                fill=hsl(0, .65, .35), word='GAME OVER')), ('TEXT_total_score', 300, 60, BLACKRIB.but(word='TOTAL SCORE')),
            ('continue', 400, 90, RIBBON.but(word='CONTINUE?')), ('warning', 120, 50, RIBBON.but(
                fill=hsl(0, .8, .45), word='WARNING')), ('decoration_img', 550, 40, RIBBON),
            ('dotted_line', 320, 8, S('rect', hsl(40, .3, .7))), ('progress-bar2', 250, 45, BLACKRIB),
            ('progressBar4', 400, 45, BLACKRIB), ('loding-bg', 315, 45, BLACKRIB),
            ('Volume_control_Bar', 300, 20, BLACKRIB), ('quest_control_Bar', 300, 20, BLACKRIB),
            ('skull_s', 26, 30, S('ellipse', hsl(0, 0, .85))), ('skull', 40, 40, S('ellipse', hsl(0, 0, .85))),
            ('options', 40, 40, icon('options', '+')), ('button-detail', 40, 40, BTN_UP.but(word='Info')),
            ('Attack_icon1', 70, 70, icon('sword_attack1')), ('Attack_icon2', 70, 70, icon('magic_attack2')),
            ('icon_navy_bg', 120, 120, S('rrect', hsl(220, .5, .25))), ('ICON_colored_bg', 110, 110, PLAIN),
            ('ICON_square_blue_colored_bg', 100, 100, S('rrect', hsl(210, .55, .35))),
            ('figure_of_putting_on', 140, 140, PLAIN), ('item_frame', 100, 100, PLAIN.but(outline='#c0a060ff')),
            ('item_frame_over', 100, 100, BTN_CHECKED), ('item_frame_dim', 100, 100, BTN_OFF),
            ('panel1', 90, 90, S('rrect', hsl(45, .8, .5, .45))), ('panel2', 90, 90, S('rrect', hsl(0, 0, 1, .15))),
            ('panel3', 65, 65, PLAIN), ('panel4', 100, 100, PLAIN), ('rankEtc', 60, 60, grade('N', 'circle')),
            ('BlackBG_Box', 200, 50, BLACKRIB), ('BrownBoxSelect', 200, 50, BOARD),
            ('town_hall', 200, 200, S('rect', hsl(30, .35, .4))), ('workshop', 200, 190, S('rect', hsl(20, .3, .38))),
            ('sawmill', 180, 180, S('rect', hsl(35, .4, .36))), ('altar', 180, 180, S('rect', hsl(265, .25, .4))),
            ('tower', 180, 240, S('rect', hsl(220, .08, .45))), ('stones', 120, 80, S('rect', hsl(220, .06, .5))),
            ('mine', 80, 80, S('rect', hsl(30, .2, .3))), ('construction_plant', 160, 160, S('rect', hsl(30, .3, .4))),
            ('wood', 60, 40, S('rect', hsl(28, .5, .35))),
            # buttons: up green, down dark green, disabled grey, checked gold; words from the name
            ('textBtn', 140, 60, BTN_UP), ('textBtn_down', 140, 60, BTN_DOWN), ('textBtn_disabled', 140, 60, BTN_OFF),
            ('btn_gray', 140, 60, BTN_OFF.but(fill=hsl(0, 0, .5))), ('btn_green', 140, 60, BTN_UP),
            ('tab1', 140, 50, BTN_OFF.but(fill=hsl(25, .3, .35))), ('tab2', 140, 50, BTN_CHECKED),
            ('TITLE_tab1', 120, 55, BTN_OFF.but(fill=hsl(25, .3, .35))), ('TITLE_tab2', 120, 55, BTN_CHECKED),
            ('BUTTON_tab', 200, 55, BTN_UP), ('BUTTON_tab_down', 200, 55, BTN_DOWN),
            ('COIN_UI_board', 140, 35, BTN_UP.but(fill=hsl(42, .7, .38))),
            ('TextBTN_Done', 130, 60, btn('Done')), ('TextBTN_Done_Pressed', 130, 60, btn('Done', 'down')),
            ('TextBTN_Done_disable', 130, 60, btn('Done', 'off')), ('TextBTN_Cancel', 130, 60, btn('Cancel', colour=hsl(0, .55, .42))),
            ('TextBTN_Cancel_Pressed', 130, 60, btn('Cancel', 'down', hsl(0, .55, .42))),
            ('TextBTN_Next', 130, 60, btn('Next')), ('TextBTN_Next_Pressed', 130, 60, btn('Next', 'down')),
            ('TextBTN_Play', 130, 60, btn('Play')), ('TextBTN_Play_Pressed', 130, 60, btn('Play', 'down')),
            ('TextBTN_Quit', 130, 60, btn('Quit', colour=hsl(0, .55, .42))),
            ('TextBTN_Quit_Pressed', 130, 60, btn('Quit', 'down', hsl(0, .55, .42))),
            ('BTN_set_Restart', 130, 60, btn('Restart', colour=hsl(210, .6, .42))),
            ('BTN_set_Restart_Pressed', 130, 60, btn('Restart', 'down', hsl(210, .6, .42))),
            ('BTN_LongArrow_EXIT', 100, 72, btn('Exit', colour=hsl(0, .55, .42))),
            ('BTN_LongArrow_EXIT_Pressed', 100, 72, btn('Exit', 'down', hsl(0, .55, .42))),
            ('Simple_ICON_BTN_Pause_Gray', 60, 60, btn('II', colour=hsl(0, 0, .45))),
            ('Simple_ICON_BTN_Pause_Pressed', 60, 60, btn('II', 'down', hsl(0, 0, .45))),
            ('dropbox_A_arrow_right', 20, 20, btn('>', colour=hsl(45, .8, .45))),
            ('dropbox_B_arrow_left', 40, 50, btn('<', colour=hsl(45, .8, .45))),
            ('dropbox_B_arrow_right', 40, 50, btn('>', colour=hsl(45, .8, .45)))):
        A(g, spec, w, h, st)
    for gr in HERO_GRADES:
        A(g, 'heroPanel' + gr, 120, 120, grade(gr))
        A(g, 'heroPanel_' + gr, 120, 120, grade(gr).but(shape='rect'))
    for r, gr in ((1, 'L'), (2, 'D'), (3, 'H')):
        A(g, 'rank%d' % r, 60, 60, grade(gr, 'circle').but(word=str(r)))

    # --- UI: icon.atlas (64x64 unless the code sizes them otherwise)
    c = 'icon/icon'
    words = {'icon_close1': 'X', 'Simple_ICON_Close_Gray': 'X', 'PLUS_BTN_beige': '+', 'icon_plus': '+',
             'ROUND_BTN_Refresh': 'Refresh', 'Simple_ICON_Refresh_Gray': 'Refresh', 'Simple_ICON_Refresh_Yellow': 'Refresh',
             'Square_BTN_option': 'Option', 'Square_BTN_ranking': 'Rank', 'Square_BTN_guide': 'Guide',
             'Square_BTN_parchment': 'Quest', 'menu_hero': 'Hero', 'menu_hero_down': 'Hero', 'menu_shop': 'Shop',
             'menu_shop_down': 'Shop', 'menu_grow': 'Grow', 'menu_grow_down': 'Grow', 'menu_result': 'Result',
             'menu_result_down': 'Result', 'menu_treasure': 'Relic', 'menu_treasure_down': 'Relic',
             'BackBTN_Round_Small_Pressed': 'Back', 'BackBTN_Square_Small_Pressed': 'Back',
             'Simple_ICON_BTN_Search_Pressed': 'Find', 'Simple_ICON_BTN_Search_Yellow': 'Find',
             'Simple_ICON_Search_Gray': 'Find', 'Simple_ICON_Download_Pressed': 'Load',
             'Simple_ICON_Download_Yellow': 'Load', 'Simple_ICON_Fast-forward_Pressed': '>>',
             'Simple_ICON_Fast-forward_Yellow': '>>', 'Simple_ICON_List_Gray': 'List', 'Simple_ICON_List_Yellow': 'List',
             'Simple_ICON_Text-Balloon_Gray': 'Chat', 'Simple_ICON_Text-Balloon_Yellow': 'Chat',
             'Simple_ICON_Exclamation-mark_Yellow': '!', 'Exclamation_mark': '!', 'Exclamation_mark_gray': '!',
             'Exclamation_mark_yellow': '!', 'arrowL': '<', 'arrowR': '>', 'arrowS': '>', 'arrowUp': '^', 'arrow': '>',
             'questL': 'Quest', 'questR': 'Quest', 'icon_adsBtn': 'AD', 'BTN_with-Border_Normal1': 'Go',
             'Check_box_down': 'V', 'Check_box_downS': 'V', 'Check-Green': 'V', 'Check-Orange': 'V', 'Check-Gray': 'V',
             'Check_icon_mint': 'V', 'Check_icon_orange': 'V', 'multiply': 'x', 'speedAds': 'x2', 'infinite01': 'oo'}
    sizes = {'bar_hp': (24, 24), 'bar_hp2': (24, 24), 'bar_mp': (24, 24), 'bar_mp2': (24, 24), 'touchBoxA': (60, 60),
             'finger': (60, 80), 'cloud1': (120, 60), 'cloud2': (120, 60), 'BTN_with-Border_Normal1': (120, 60),
             'menu_hero': (90, 90), 'menu_shop': (90, 90), 'menu_grow': (90, 90), 'menu_result': (90, 90),
             'menu_treasure': (90, 90), 'Square_BTN_option': (70, 70), 'Square_BTN_ranking': (70, 70),
             'Square_BTN_guide': (70, 70), 'Square_BTN_parchment': (70, 70), 'questL': (90, 60), 'questR': (90, 60),
             'icon_adsBtn': (60, 60), 'Chest_Closed_Red_Right': (80, 70), 'Chest_Open_Red_Right': (80, 70),
             'treasureBox': (170, 170), 'multiply': (20, 20), 'arrowL': (40, 60), 'arrowR': (40, 60),
             'icon_gold': (30, 30), 'icon_jewel': (30, 30), 'Check_box': (40, 40), 'Simple_ICON_Search_Gray': (25, 25),
             'Color_ICON_Key-Silver_Pressed': (19, 20), 'star': (20, 20), 'star1': (20, 20), 'calendar': (21, 21),
             'Color_ICON_Book-Brown': (30, 30), 'occupyStone': (30, 30), 'Color_ICON_ParchmentA-TextS': (30, 30),
             'trophy_icon': (40, 40), 'timer': (30, 30), 'icon_money': (30, 30)}
    icon_names = ICON_LIST + ['infinite01', 'speedAds', 'shopJewel1', 'Color_ICON_ParchmentA-TextS']
    for u in UNITS:
        icon_names += ['panel_' + u, 'gpanel_' + u, u + 'View', u + 'Skill']
    icon_names += ['attack' + t for t in ATTACK_TYPES] + ICON_EXTRA
    done = set()
    for n in icon_names:
        if n in done:
            continue
        done.add(n)
        w, h = sizes.get(n, sizes.get(n.replace('_down', ''), (64, 64)))
        st = icon(n, words.get(n))
        if n.startswith(('panel_', 'gpanel_')) or n.endswith(('View', 'Skill')):
            base = n.split('_', 1)[1] if n.startswith(('panel_', 'gpanel_')) else n[:-4] if n.endswith('View') else n[:-5]
            col = (pet(base) if base in PETS else tower(base) if base in TOWERS else
                   S('rrect', hsl(name_hue(base, 35, 50), .6, .55)) if base in SCROLLS else
                   monster(base) if base not in UNITS else hero(base)).fill
            st = S('rrect', hsl(0, 0, .45) if n.startswith('gpanel_') else col, outline='#ffffffa0')
        elif n.endswith(('_down', '_Pressed')) or n in ('Check_box_down', 'Check_box_downS'):
            st = st.but(inset=4, fill=shade(st.fill, .65))
        elif 'Gray' in n or n.endswith('_gray') or n == 'item_lock':
            st = st.but(fill=hsl(0, 0, .45))
        A(c, n, w, h, st)

    # --- item.atlas and treasure.atlas
    A('item/item', 'itemL', 100, 100, grade('L'))
    A('item/item', 'itemPanelA', 100, 100, PLAIN.but(outline='#c0a060ff'))
    A('item/item', 'itemPanelB', 100, 100, PLAIN.but(outline='#8090c0ff'))
    for gr in ITEM_GRADES:
        A('item/item', 'item' + gr, 100, 100, grade(gr))
    for it in ITEMS:  # item icons: colour by item, rim by grade
        A('item/item', it, 80, 80, S('rrect', hsl(name_hue(it, 0, 360), .45, .5),
                                     outline=grade(str(ITEM_GRADE_OF.get(it))).outline))
    boss_ids = ['%s%d' % (b, n) for b in list(BOSSES) + ['dragon', 'knightHead'] for n in (1, 2, 3)]
    for t in TREASURES + boss_ids:  # treasures gold; monster and boss ids (drops, dungeon rows) as themselves
        st = (boss(t, 'still', (0.1, 0.1, 0.1, 0.1)) if t in boss_ids else monster(t, 'still') if t in MONSTERS else
              S('rrect', hsl(name_hue(t, 25, 55), .7, .45), outline='#ffe080ff'))
        A('treasure/treasure', t, 80, 80, st)


ICON_LIST = ('BTN_with-Border_Normal1 BackBTN_Round_Small_Pressed BackBTN_Square_Small_Pressed Check-Gray Check-Green '
             'Check-Orange Check_box Check_boxS Check_box_down Check_box_downS Check_icon_mint Check_icon_orange '
             'Chest_Closed_Red_Right Chest_Open_Red_Right Color_ICON_Axe Color_ICON_Backpack Color_ICON_Book-Brown '
             'Color_ICON_Giftbox Color_ICON_Giftbox2 Color_ICON_Heart Color_ICON_Key-Silver_Pressed Color_ICON_Lock-Bronze '
             'Color_ICON_Sword Color_ICON_TreasureBox-Gold Exclamation_mark Exclamation_mark_gray '
             'Exclamation_mark_yellow PLUS_BTN_beige ROUND_BTN_Refresh Simple_ICON_BTN_Search_Pressed '
             'Simple_ICON_BTN_Search_Yellow Simple_ICON_Close_Gray Simple_ICON_Download_Pressed '
             'Simple_ICON_Download_Yellow Simple_ICON_Exclamation-mark_Yellow Simple_ICON_Fast-forward_Pressed '
             'Simple_ICON_Fast-forward_Yellow Simple_ICON_List_Gray Simple_ICON_List_Yellow Simple_ICON_Refresh_Gray '
             'Simple_ICON_Refresh_Yellow Simple_ICON_Search_Gray Simple_ICON_Text-Balloon_Gray '
             'Simple_ICON_Text-Balloon_Yellow Square_BTN_guide Square_BTN_option Square_BTN_parchment Square_BTN_ranking '
             'TrophyIcons1 anvil arrow arrowL arrowR arrowS arrowUp bar_hp bar_hp2 bar_mp bar_mp2 boxGold boxHero1 '
             'boxHero1_close boxHero1_open boxHero2 boxHero2_close boxHero2_open boxItem1 boxItem1_close boxItem1_open '
             'boxItem2 boxItem2_close boxItem2_open boxItem3_close boxItem3_open boxitem1 bronze bronzeS bronzeSilver '
             'bronzeWood bronze_stone bronze_stoneS buff_dwarf buff_gold buff_power buff_speed buff_treasure calendar '
             'castle clock cloud1 cloud2 crown eventItem finger hero_chest icon_adsBtn icon_close1 icon_dwarf icon_gold '
             'icon_infiniteStone icon_item icon_jewel icon_money icon_nowPlay icon_plus icon_skill icon_treasure '
             'icon_unity item_chest item_chestA item_lock item_lockS item_unlock menu_grow menu_grow_down menu_hero '
             'menu_hero_down menu_result menu_result_down menu_shop menu_shop_down menu_treasure menu_treasure_down '
             'multiply occupyStone package1 panel_magicScroll1 panel_magicScroll2 panel_magicScroll3 potions_hp '
             'potions_mp powerUp questL questR shopJewel2 shopJewel3 shopJewel4 star star1 stone timer touchBoxA '
             'touchBoxB touchBoxC touchBoxD touchBoxE treasureBox trophy_icon weekReward').split()


# ---------------------------------------------------------------- loading bar textures (outside atlases)

def describe_textures():
    T('gui/loding', 500, 43, S('rect', hsl(125, .6, .45)))
    T('gui/loding-bg', 508, 52, S('rrect', hsl(0, 0, .15, .95), outline='#c0c0c0ff'))
    T('gui/bar_frame', 306, 43, S('rrect', hsl(0, 0, .12, .9), outline='#d0b060ff'))
    T('gui/hp_bg', 60, 8, S('rect', hsl(0, 0, .15)))
    T('gui/hp_bar', 60, 8, S('rect', hsl(0, .8, .5)))


# ---------------------------------------------------------------- sounds

SOUNDS = {  # name: (start Hz, end Hz, seconds, wave)
    'ui_click': (1200, 1200, .06, 'sq'), 'ui_click2': (900, 900, .06, 'sq'), 'click1': (1000, 1000, .05, 'sq'),
    'click2': (1100, 1100, .05, 'sq'), 'click3': (1300, 1300, .05, 'sq'), 'click4': (1500, 1500, .05, 'sq'),
    'battle': (330, 660, .5, 'sq'), 'snare': (200, 120, .15, 'noise'), 'glassbell': (2000, 2000, .4, 'sine'),
    'orchestra': (262, 392, .8, 'saw'), 'GameOverv1': (440, 110, 1.2, 'sine'), 'boss_alarms1': (600, 900, .8, 'sq'),
    'touchSkill': (500, 1500, .25, 'sine'), 'coin': (1800, 2400, .12, 'sine'), 'fail': (300, 150, .4, 'sq'),
    'item_equip': (700, 900, .12, 'sq'), 'itemEffect': (800, 1600, .3, 'sine'), 'clash01': (900, 600, .12, 'noise'),
    'clash02': (1000, 700, .12, 'noise'), 'UI_Electric_07': (1500, 400, .25, 'saw'), 'buff1': (500, 1000, .3, 'sine'),
    'buff2': (600, 1200, .3, 'sine'), 'arrow': (1400, 900, .1, 'noise'), 'eagle': (1800, 1200, .3, 'sine'),
    'blood': (250, 150, .15, 'noise'), 'airship': (120, 140, .6, 'saw'), 'magic2': (900, 1800, .35, 'sine'),
    'spell': (700, 1400, .3, 'sine'), 'windSkill': (400, 800, .4, 'noise'), 'hit37': (300, 200, .08, 'noise'),
    'hit14': (350, 250, .08, 'noise'), 'monsterHit': (220, 160, .1, 'sq'), 'ice': (2200, 1800, .2, 'sine'),
    'iceSkill': (1600, 2400, .35, 'sine'), 'freeze': (2400, 1200, .4, 'sine'),
}
for i in range(1, 13):
    SOUNDS['launch%d' % i] = (600 + 60 * i, 300 + 30 * i, .12, 'sq')
for i in range(1, 5):
    SOUNDS['explosion%d' % i] = (160 - 20 * i, 50, .4 + .05 * i, 'noise')
for i in range(1, 6):
    SOUNDS['die%d' % i] = (500 - 40 * i, 150, .3, 'sq')
    SOUNDS['dragon%d' % i] = (140 - 10 * i, 70, .7, 'saw')
MUSIC = {  # name: (notes in semitones from A3, note length s)
    'main': ([0, 4, 7, 12, 7, 4, 0, 4, 5, 9, 12, 9, 5, 7, 11, 14], .3),
    'ChasingVillainsLooping': ([0, 0, 3, 0, 5, 0, 3, 2, 0, 0, 3, 0, 7, 5, 3, 2], .18),
    'adventure': ([0, 2, 4, 7, 9, 7, 4, 2, 0, 4, 7, 12, 9, 7, 4, 2], .25),
    'RPG-Battle-Climax': ([0, 1, 0, 3, 0, 1, 6, 5, 0, 1, 0, 3, 7, 6, 5, 3], .15),
}
RATE = 22050


def tone(f0, f1, secs, kind, vol=.5):
    n = int(RATE * secs)
    out, ph, seed = [], 0.0, 12345
    for i in range(n):
        t = i / max(n - 1, 1)
        f = f0 + (f1 - f0) * t
        ph += f / RATE
        if kind == 'sine':
            s = math.sin(2 * math.pi * ph)
        elif kind == 'sq':
            s = 1.0 if (ph % 1) < .5 else -1.0
        elif kind == 'saw':
            s = 2 * (ph % 1) - 1
        else:
            seed = (seed * 1103515245 + 12345) & 0x7fffffff
            s = .6 * ((seed / 0x7fffffff) * 2 - 1) + .4 * math.sin(2 * math.pi * ph)
        env = min(1.0, i / (RATE * .005)) * (1 - t) ** 1.5
        out.append(s * env * vol)
    return out


def write_mp3(path, samples):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    wav = os.path.join(TMP, 'snd.wav')
    with wave.open(wav, 'wb') as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(RATE)
        w.writeframes(b''.join(struct.pack('<h', int(max(-1, min(1, s)) * 30000)) for s in samples))
    subprocess.run(['lame', '--quiet', '-m', 'm', '-b', '32', '--noreplaygain', wav, path], check=True)


def build_sounds():
    for n, (f0, f1, secs, kind) in SOUNDS.items():
        write_mp3(os.path.join(RES, 'sound', n + '.mp3'), tone(f0, f1, secs, kind))
    for n, (notes, step) in MUSIC.items():
        s = []
        for k in notes * 2:
            s += tone(220 * 2 ** (k / 12), 220 * 2 ** (k / 12), step, 'sine', .35)
        write_mp3(os.path.join(RES, 'music', n + '.mp3'), s)


# ---------------------------------------------------------------- main

def main():
    read_data()
    describe()
    describe_textures()
    tex_bases = {os.path.splitext(p)[0] for p in TEXTURES}
    for p in ATLASES:  # an atlas page must not overwrite a texture of the same name
        assert os.path.splitext(p)[0] not in tex_bases, p
    count = 0
    for p, entries in sorted(ATLASES.items()):
        count += build_atlas(p, entries)
    for p, (w, h, st) in sorted(TEXTURES.items()):
        build_texture(p, w, h, st)
    font = '/usr/share/fonts/truetype/nanum/NanumGothic.ttf'
    os.makedirs(os.path.join(RES, 'font'), exist_ok=True)
    shutil.copyfile(font, os.path.join(RES, 'font', 'NanumGothic.ttf'))
    if '--no-sound' not in sys.argv:
        build_sounds()
    shutil.rmtree(TMP, ignore_errors=True)
    print('%d atlases (%d regions), %d textures, %d sounds, %d music' % (len(ATLASES), count, len(TEXTURES),
                                                                         len(SOUNDS), len(MUSIC)))


if __name__ == '__main__':
    main()
