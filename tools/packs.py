#!/usr/bin/env python3
"""Builds the data in src/main/assets: `sprites` (entry i = BSprite of sprite i, from SPRITES),
`fonts` (entry 0 = the font BSprite, entry 1 = its char map), `texts` (entry l = the String[][]
text banks of language l; a text id is bank << 13 | index), `sounds` (entry 0 = the byte[][] sound
table, a row per id: priority, loop (0 loops), preload in SoundPool (1), random pitch; entry id =
the sound's WAV), `sound_names` (entry 0 = String[] of names; "SFX" ones may play over the
player's own music) and `shaders` (BE i32 count, count BE i32 offsets, then the GLSL sources
ShaderManager picks by index).  Run: python3 tools/packs.py

Pack (ResourcePack): LE u16 0, u16 entry count, u16 part count (1), u16 first entry of part 0 (0);
per entry: u8 name length, name, LE i32 offset in the file, LE i32 size; then the entries back to
back, each a 0 byte (seekEntry reads it) and the payload.
BSprite (SpriteDecoder.loadStream, little-endian): i16 0x05DF, i32 FLAGS, i32 EXTRA;
u16 n + modules (u8 type, [i32 ARGB if 254], i16 w, i16 h); u16 n + frame modules (i16 module,
i16 x, i16 y, u8 0); u16 n + frames (i16 count, i16 first frame module); u16 n + anim frames
(i16 frame, u8 duration in 25 ms steps, i16 0, i16 0, u8 0); u16 n + anims (i16 count, i16 first
anim frame); palette block: i16 format, i16 encoding, u8 1 image, u8 0 palettes, u8 1 colour,
i16 0, i16 0, i32 0 (no image data; drawing reads its palette-type table).
Module 254 is a filled rectangle (Canvas.fillRect), 253 a marker that is never drawn.
Font: frame c-32 draws character c; the x of its first frame module (a marker) is the advance.
Frame 0 (space) holds the metrics: markers at (space width, 0), (0, line height) and
(0, line height + line gap). Char map (Graphics.readArray): u8 3 (int), u8 1, BE i32 length,
BE i32 values: bucket count N, then per bucket c % N the pair (c, frame).
`default_config` is the game config HestiaConfigManager starts from: the JSON text (expiry,
game, offline_store with its prices and promotion) as BE i32 length, the text and its MD5, then
encrypted as Graphics.encrypt does: filled to whole words (1 to 8 bytes holding their count),
XXTEA (android.support.v4.app.g.a) over big-endian words under the MD5 of GameCore.CONFIG_KEY.
"""
import hashlib
import json
import math
import os
import struct

# 16-bit sizes, offsets, counts and indices; frame boxes measured at load; extra flags follow
FLAGS = 0x10 | 0x400 | 0x800 | 0x1000 | 0x40000 | 0x80000 | 0x100000 | 0x200000 | 0x400000
EXTRA = 0x100000  # palette block
RECT, MARK = 254, 253

DARK_BLUE, LIGHT_GREY, ORANGE, YELLOW = 0xFF14285A, 0xFFC8C8C8, 0xFFFF8C00, 0xFFFFE020
RED, GREEN, BLUE, PURPLE, WHITE = 0xFFE02828, 0xFF28C040, 0xFF2864FF, 0xFFA040E0, 0xFFFFFFFF


def box(w, h, argb, x=0, y=0):
    """A frame of one rectangle; frames are lists of (x, y, w, h, argb)."""
    return [(x, y, w, h, argb)]


def still(frame):
    return [(frame, 1)]


def cycle(duration, *frames):
    return [(frame, duration) for frame in frames]


# Sprite i: (name, animations); an animation is a list of (frame, duration).
SPRITES = [
    ("background", [still(box(480, 800, DARK_BLUE))]),
    ("button", [still(box(200, 80, LIGHT_GREY)),
                cycle(4, box(200, 80, ORANGE), box(200, 80, YELLOW))]),
    ("item", [cycle(6, *(box(64, 64, c) for c in (RED, GREEN, BLUE, PURPLE)))]),
]

# Font: advance per character, glyph box (top, height) within the 20 px line.
SPACE, LINE, GAP = 6, 20, 2
NARROW, WIDE = "il.,:;'!|`1Ij()[]{}", "MWmw@%&#"
BOXES = {"acemnorsuvwxz": (7, 10), "gjpqy": (7, 13), ".": (14, 3), ",": (14, 5), "-": (9, 2),
         "_": (17, 2), "=": (7, 6), "~": (8, 3), "'\"`^": (3, 5), ":;": (7, 10)}


def bsprite(modules, frames, anims):
    """modules: (type, w, h, argb); frames: lists of (module, x, y); anims: lists of (frame, duration)."""
    out = struct.pack("<hii", 0x05DF, FLAGS, EXTRA) + struct.pack("<H", len(modules))
    for kind, w, h, argb in modules:
        out += struct.pack("<B", kind) + (struct.pack("<I", argb) if kind == RECT else b"") + struct.pack("<hh", w, h)
    parts = [part for frame in frames for part in frame]
    out += struct.pack("<H", len(parts)) + b"".join(struct.pack("<hhhB", m, x, y, 0) for m, x, y in parts)
    out += struct.pack("<H", len(frames))
    first = 0
    for frame in frames:
        out += struct.pack("<hh", len(frame), first)
        first += len(frame)
    steps = [step for anim in anims for step in anim]
    out += struct.pack("<H", len(steps)) + b"".join(struct.pack("<hBhhB", f, d, 0, 0, 0) for f, d in steps)
    out += struct.pack("<H", len(anims))
    first = 0
    for anim in anims:
        out += struct.pack("<hh", len(anim), first)
        first += len(anim)
    return out + struct.pack("<hhBBBhhi", -30584, 0, 1, 0, 1, 0, 0, 0)


def shape_sprite(anims):
    """Turns a SPRITES entry into modules and frames, sharing equal rectangles and frames."""
    modules, frames, frame_ids, out = [], [], {}, []
    for anim in anims:
        steps = []
        for rects, duration in anim:
            key = tuple(rects)
            if key not in frame_ids:
                frame_ids[key] = len(frames)
                frame = []
                for x, y, w, h, argb in rects:
                    if (RECT, w, h, argb) not in modules:
                        modules.append((RECT, w, h, argb))
                    frame.append((modules.index((RECT, w, h, argb)), x, y))
                frames.append(frame)
            steps.append((frame_ids[key], duration))
        out.append(steps)
    return bsprite(modules, frames, out)


def font():
    modules = [(MARK, 0, 0, 0)]
    frames = [[(0, SPACE, 0), (0, 0, LINE), (0, 0, LINE + GAP)]]
    for c in map(chr, range(33, 127)):
        advance = 10 if c in NARROW else 14 if c in WIDE else 12
        top, height = next((b for chars, b in BOXES.items() if c in chars), (3, 14))
        modules.append((RECT, advance - (4 if c in NARROW else 2), height, WHITE))
        frames.append([(0, advance, 0), (len(modules) - 1, 1, top)])
    return bsprite(modules, frames, [])


def char_map():
    n = 95  # characters 32..126 fall in buckets c % 95 one each
    pairs = sorted((c % n, c, c - 32) for c in range(32, 127))
    values = [n] + [v for _, c, f in pairs for v in (c, f)]
    return struct.pack(">BBi", 3, 1, len(values)) + struct.pack(">%di" % len(values), *values)


def utf(text):
    data = text.encode("utf-8")
    return struct.pack(">H", len(data)) + data


def string_banks(banks):
    """A String[][] in Graphics.readArray's form."""
    out = struct.pack(">BBi", 4, 2, len(banks))
    for bank in banks:
        out += struct.pack(">i", len(bank)) + b"".join(utf(t) for t in bank)
    return out


# Language ids the game uses: 11 writes "-%N", 17 is Arabic (right to left).
LANGUAGES = ["English", "French", "German", "Italian", "Spanish", "Brazilian Portuguese", "Japanese",
             "Korean", "Traditional Chinese", "Russian", "Polish", "Turkish", "Thai", "Indonesian",
             "Vietnamese", "Simplified Chinese", "Portuguese", "Arabic"]


def texts(language):
    """Text banks of a language: bank 0 text 0 is the language's name."""
    return [[language]]


PREC = "#ifdef PRECISION_HP\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n"
COLOR_VS = "attribute vec4 vPosition;\nattribute vec4 vColor;\nuniform mat4 projectionMatrix;\nvarying vec4 color;\nvoid main() {\n gl_Position = projectionMatrix * vPosition;\n color = vColor;\n}\n"
TEX_VS = "attribute vec4 vPosition;\nattribute vec2 vUV;\nuniform mat4 projectionMatrix;\nvarying vec2 uv;\nvoid main() {\n gl_Position = projectionMatrix * vPosition;\n uv = vUV;\n}\n"
def color_fs(body): return PREC + "uniform vec4 fxColor;\nvarying vec4 color;\nvoid main() {\n vec4 c = color * fxColor;\n" + body + "}\n"
NORMAL = " gl_FragColor = c;\n"
GRAY = " float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n gl_FragColor = vec4(l, l, l, c.a);\n"
FILL = " gl_FragColor = vec4(fxColor.rgb, c.a);\n"
def tail(body): return "uniform vec4 fxColor;\nvoid main() {\n vec4 c = sampleTexel() * fxColor;\n" + body + "}\n"
PLAIN = PREC + "uniform sampler2D textureSampler;\nvarying vec2 uv;\nvec4 sampleTexel() {\n return texture2D(textureSampler, uv);\n}\n"
PALETTED = PREC + "uniform sampler2D textureSampler;\nuniform sampler2D paletteSampler;\nvarying vec2 uv;\nvec4 sampleTexel() {\n float index = texture2D(textureSampler, uv).a;\n#ifdef INDEX_SHIFT\n index = index * 255.0 / 256.0 + 0.5 / 256.0;\n#endif\n return texture2D(paletteSampler, vec2(index, 0.5));\n}\n"
SHADERS = [
 color_fs(NORMAL),      # 0 colour, blend mode 0 (and 3)
 COLOR_VS,              # 1 colour vertex shader
 color_fs(FILL),        # 2 colour, mode 5: flat fill colour
 color_fs(GRAY),        # 3 colour, mode 2: grey
 color_fs(NORMAL),      # 4 colour, mode 1
 color_fs(NORMAL),      # 5 colour, mode 4
 "", "",                # 6, 7 not used
 tail(NORMAL),          # 8 texture tail, mode 0
 TEX_VS,                # 9 texture vertex shader
 tail(FILL),            # 10 texture tail, mode 5
 PLAIN,                 # 11 plain texture sampling
 tail(GRAY),            # 12 texture tail, mode 2
 TEX_VS,                # 13 paletted interleaved vertex shader
 PALETTED,              # 14 paletted sampling
 PALETTED,              # 15 paletted interleaved sampling
 tail(NORMAL),          # 16 texture tail, mode 1
 tail(NORMAL),          # 17 texture tail, mode 4
]


def shaders():
    data = [source.encode() for source in SHADERS]
    offsets = [sum(len(d) for d in data[:i]) for i in range(len(data))]
    return struct.pack(">i", len(data)) + b"".join(struct.pack(">i", o) for o in offsets) + b"".join(data)


# Sounds 1..64: 7 and 8 are the in-game and menu music, streamed; the rest are effects kept in the
# SoundPool, those of the board (30..55) with a random pitch.
MUSIC = (7, 8)
SOUNDS = range(65)


def sound_row(sound):
    if sound in MUSIC:
        return [10, 0, 0, 0]
    return [5, 1, 1, 1 if 30 <= sound <= 55 else 0]


def byte_table(rows):
    """A byte[][] in Graphics.readArray's form."""
    return struct.pack(">BBi", 1, 2, len(rows)) + b"".join(struct.pack(">i", len(r)) + bytes(r) for r in rows)


def string_list(texts):
    """A String[] in Graphics.readArray's form."""
    return struct.pack(">BBi", 4, 1, len(texts)) + b"".join(utf(t) for t in texts)


def wav(sound):
    """A short tone: 8 kHz, 8-bit mono, a tenth of a second (half a second for music)."""
    rate, length = 8000, 4000 if sound in MUSIC else 800
    samples = bytes(128 + int(40 * math.sin(2 * math.pi * (200 + 10 * sound) * i / rate)) for i in range(length))
    return (b"RIFF" + struct.pack("<I", 36 + len(samples)) + b"WAVEfmt " +
            struct.pack("<IHHIIHH", 16, 1, 1, rate, rate, 1, 8) + b"data" + struct.pack("<I", len(samples)) + samples)


def pack(entries):
    offset = 8 + sum(1 + len(name) + 8 for name, _ in entries)
    head, table, data = struct.pack("<4H", 0, len(entries), 1, 0), b"", b""
    for name, payload in entries:
        table += struct.pack("<B", len(name)) + name.encode() + struct.pack("<ii", offset, 1 + len(payload))
        data += b"\0" + payload
        offset += 1 + len(payload)
    return head + table + data


CONFIG_KEY = "GloftZZHM-config"
M = 0xFFFFFFFF


def offer(item, quantity, price, old_quantity=None, old_price=None):
    """An offline store price: the pack, its amount and a price in cents, replaced ones on sale."""
    method = {"type": "iap", "name": "googleplay", "price": [{"currency": "USD", "price": price}],
              "replaced_price": [] if old_price is None else [{"currency": "USD", "price": old_price}]}
    return {"item": item, "quantity": quantity, "replaced_quantity": old_quantity, "category": ["hard_currency"],
            "billing_methods": [method]}


CONFIG = {"expiry": None, "game": {}, "newsfeeds": [],
          "offline_store": {"prices": [offer("OfflinePack1", 10, 99), offer("OfflinePack2", 25, 199),
                                       offer("OfflinePack3", 60, 499), offer("OfflinePack4", 130, 999),
                                       offer("OfflinePack5", 280, 1999), offer("OfflinePack6", 200, 999, 150, 1299)],
                            "promotion": {"end_date": "2030-01-01 00:00:00Z", "description": "Pack 6 on sale"}}}


def xxtea(v, k):
    """android.support.v4.app.g.a: the words v enciphered in place with the four-word key k."""
    n, s = len(v) - 1, 0
    z = v[n]
    for _ in range(6 + 52 // (n + 1)):
        s = (s + 0x9E3779B9) & M
        e = (s >> 2) & 3
        for p in range(n + 1):
            y = v[0 if p == n else p + 1]
            mx = (((z >> 5) ^ ((y << 2) & M)) + ((y >> 3) ^ ((z << 4) & M))) ^ ((s ^ y) + (k[(p & 3) ^ e] ^ z))
            v[p] = z = (v[p] + mx) & M
    return v


def encrypt(data, password):
    pad = 4 - len(data) % 4
    pad += 4 if len(data) + pad < 8 else 0
    data += bytes([pad]) * pad
    words = list(struct.unpack(">%dI" % (len(data) // 4), data))
    key = list(struct.unpack(">4I", hashlib.md5(password.encode()).digest()))
    return struct.pack(">%dI" % len(words), *xxtea(words, key))


def default_config():
    text = json.dumps(CONFIG, separators=(",", ":")).encode()
    sized = struct.pack(">i", len(text)) + text
    return encrypt(sized + hashlib.md5(sized).digest(), CONFIG_KEY)


if __name__ == "__main__":
    assets = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "assets")
    for name, entries in (("sprites", [(n, shape_sprite(a)) for n, a in SPRITES]),
                          ("fonts", [("font", font()), ("charmap", char_map())]),
                          ("texts", [(l, string_banks(texts(l))) for l in LANGUAGES]),
                          ("sounds", [("table", byte_table([sound_row(i) for i in SOUNDS]))] +
                           [("s%d" % i, wav(i)) for i in SOUNDS if i > 0]),
                          ("sound_names", [("names", string_list(["MUSIC_%d" % i if i in MUSIC else "SFX_%d" % i
                                                                  for i in SOUNDS]))])):
        with open(os.path.join(assets, name), "wb") as f:
            f.write(pack(entries))
    with open(os.path.join(assets, "shaders"), "wb") as f:
        f.write(shaders())
    with open(os.path.join(assets, "default_config"), "wb") as f:
        f.write(default_config())
