#!/usr/bin/env python3
"""Builds the data in src/main/assets: `sprites` (entry i = BSprite of sprite i, from SPRITES),
`fonts` (entry 0 = the font BSprite, entry 1 = its char map), `texts` (entry l = the String[][]
text banks of language l; a text id is bank << 13 | index), `sounds` (entry 0 = the byte[][] sound
table, a row per id: priority, loop (0 loops), preload in SoundPool (1), random pitch; entry id =
the sound's WAV), `sound_names` (entry 0 = String[] of names; "SFX" ones may play over the
player's own music), `shaders` (BE i32 count, count BE i32 offsets, then the GLSL sources
ShaderManager picks by index), `layouts` (entry t = layout table t, a short[][] of element or
data rows; empty where nothing reads one) and `levels` (the levels' JSON, not a pack).
Run: python3 tools/packs.py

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
`dataIGP` and `dataIGPSprites` are the "more games" screen's (formats above data_igp below).
`default_config` is the game config HestiaConfigManager starts from: the JSON text (expiry,
game, offline_store with its prices and promotion, ads) as BE i32 length, the text and its MD5, then
encrypted as Graphics.encrypt does: filled to whole words (1 to 8 bytes holding their count),
XXTEA (android.support.v4.app.g.a) over big-endian words under the MD5 of GameCore.CONFIG_KEY.
`iap_keys` and `iap_objects` are the in-app purchases' keys and item types (formats at IAP_KEYS).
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
GREY, DARK_GREY, DARK_RED, MID_BLUE, PALE_BLUE = 0xFF808080, 0xFF404040, 0xFF801010, 0xFF2850A0, 0xFF6090D0


def hue(i, n):
    """Distinct opaque colours: n steps round the colour wheel."""
    r, g, b = (int(255 * max(0.0, min(1.0, abs((i * 6.0 / n + k) % 6 - 3) - 1))) for k in (0, 4, 2))
    return 0xFF000000 | r << 16 | g << 8 | b


# The menus' sprites; the slides name some by index (0 anim 2, 1 anim 1, 3 anim 4, 13 anims 363
# and 618..626) and the layout tables the others.
SPRITES = [
    ("background", [still(box(480, 800, DARK_BLUE)), still(box(440, 640, MID_BLUE)),
                    still(box(200, 60, GREEN))]),                        # 2: invite button
    ("button", [still(box(200, 80, LIGHT_GREY)),
                cycle(4, box(200, 80, ORANGE), box(200, 80, YELLOW))]),
    ("item", [cycle(6, *(box(64, 64, c) for c in (RED, GREEN, BLUE, PURPLE)))]),
    ("close", [still(box(60, 60, RED)), still(box(60, 60, DARK_RED)),    # close, pressed
               still(box(120, 60, GREEN)), still(box(120, 60, DARK_GREY)),  # OK, pressed
               still(box(200, 60, RED))]),                               # 4: invite's close
    ("items", [still(box(40, 40, hue(i, 41))) for i in range(41)]),      # anim r: item row r
    ("panels", [still(box(440, 100, PALE_BLUE)), still(box(440, 200, LIGHT_GREY)),
                still(box(400, 300, GREY)), still(box(480, 100, DARK_GREY)),
                still(box(80, 40, YELLOW)), still(box(100, 80, DARK_GREY)),
                still(box(440, 80, PALE_BLUE)), still(box(440, 80, ORANGE)),
                still(box(440, 20, YELLOW)), still(box(300, 200, PURPLE)),
                still(box(400, 60, PALE_BLUE))]),
    ("check", [still(box(40, 40, WHITE)), still(box(30, 30, GREEN))]),  # box, tick
    ("tabs", [still(box(105, 60, GREY)) for _ in range(4)] + [still(box(105, 60, ORANGE)) for _ in range(4)]),
    ("languages", [still(box(200, 40, c)) for d in range(13) for c in (hue(d, 13), DARK_GREY)]),
    ("avatar", [still(box(50, 50, PURPLE))]),
    ("toggles", [still(box(140, 60, GREY)), still(box(140, 60, GREEN)),  # off, on
                 still(box(200, 60, LIGHT_GREY)), still(box(200, 60, ORANGE)),  # button, pressed
                 still(box(400, 60, LIGHT_GREY)), still(box(400, 60, ORANGE))]),
    ("pages", [still(box(60, 30, WHITE)), still(box(60, 30, WHITE)), still(box(200, 30, DARK_GREY))]),
    ("overlay", [still(box(440, 640, GREY)), still(box(440, 80, DARK_GREY))]),
    # anim 363: a purchase flashes; 618, 620 and 624, 626: the account buttons online and offline
    ("ui", [cycle(2, box(80, 80, WHITE), box(80, 80, YELLOW)) if a == 363 else
            cycle(8, box(40, 40, WHITE, -20, -20)) if a == 7 else           # 7, 299: the board's effects
            cycle(7, box(20, 20, YELLOW, -10, -10), box(20, 20, ORANGE, -10, -10)) if a == 299 else
            still(box(200, 60, GREEN if a in (618, 624) else GREY if a in (620, 626) else LIGHT_GREY))
            for a in range(627)]),
]
# The menu sprites that stood where Piece names the board's sprites move past them.
LANGS, TOGGLES, PAGES, OVERLAY = 17, 30, 31, 32
MOVED = {8: LANGS, 10: TOGGLES, 11: PAGES, 12: OVERLAY}


# The board's sprites, at the indices Piece names, each with the 66 animations a piece may ask for:
# a piece is a 48 px box in its 56 px cell, an effect is centred on its point. A piece of kind k
# draws with sprite k: sprites 24..29 are the six colours of GameCore.kindOrder. A colour's
# animations: 1 (and the other still poses) picked by a tap, 3, 12, 21, 30, 39 and 59 cleared
# (played once), 10..36 the special gems (a bar across, a bar down, a dot), 37..45 two hits (a white
# rim), 46..52 carrying an item (a yellow corner), 55 flying to the score.
def gem(c):
    base = box(48, 48, c, 4, 4)
    anims = [still(base)] * 66
    for first, last, mark in ((10, 18, box(48, 8, WHITE, 4, 24)), (19, 27, box(8, 48, WHITE, 24, 4)),
                              (28, 36, box(16, 16, WHITE, 20, 20)), (46, 52, box(16, 16, YELLOW, 4, 4))):
        for a in range(first, last + 1):
            anims[a] = still(base + mark)
    for a in range(37, 46):
        anims[a] = still(box(48, 48, WHITE, 4, 4) + box(40, 40, c, 8, 8))
    for a in (1, 11, 20, 29, 38, 47, 57):
        anims[a] = still(box(56, 56, WHITE) + base)
    for a in (3, 12, 21, 30, 39, 59):
        anims[a] = cycle(12, box(32, 32, c, 12, 12))
    anims[55] = cycle(40, box(24, 24, c, -12, -12))
    return anims


def flash(c):
    """An effect: a box centred on its point, changing size."""
    return cycle(8, box(32, 32, c, -16, -16), box(16, 16, c, -8, -8))


def piece(c, marks=None, effects=()):
    """Any other piece: a box of its colour; marks maps an animation to rectangles drawn on it;
    the animations in effects are effects."""
    return [flash(c) if a in effects else still(box(48, 48, c, 4, 4) + (marks or {}).get(a, [])) for a in range(66)]


def marks(c, counts):
    """Per animation, its count of small boxes along the top of the cell."""
    return [still([(6 + 12 * i, 6, 8, 8, c) for i in range(counts.get(a, 0))]) for a in range(66)]


BOARD_SPRITES = {
    8: ("blocker", piece(hue(0, 12))),                         # types 14..18: 1..5 hits
    10: ("type36", piece(hue(1, 12))),
    11: ("wall", piece(DARK_GREY)),                            # type 11
    12: ("type10", piece(hue(2, 12))),
    14: ("type47", piece(hue(3, 12), {1: box(24, 24, WHITE, 16, 16)}, [6])),  # types 47..52: frames 0, 1
    15: ("type19", piece(hue(4, 12))),
    16: ("booster", piece(hue(5, 12))),                        # types 22..27, 55, 56, 58
    18: ("booster_mark", [still(box(12, 12, WHITE, 38, 38) + (box(12, 12, WHITE, 6, 38) if a == 1 else []))
                          for a in range(66)]),                 # over a booster: 1 while shielded
    19: ("booster_value", marks(YELLOW, {10 + v: v for v in range(5)})),  # 10 + value, values 0..4
    20: ("shield_break", [flash(hue(7, 12))] * 66),
    21: ("timed", piece(hue(8, 12))),                          # type 20
    22: ("timed_fixed", piece(hue(9, 12))),                    # type 44
    23: ("type45", piece(hue(10, 12))),
    33: ("countdown", marks(RED, {7: 3, 8: 2, 9: 1})),           # 10 - timerStage
    37: ("type59", piece(hue(11, 12))),
}
for k, c in enumerate((RED, GREEN, BLUE, YELLOW, PURPLE, ORANGE)):
    BOARD_SPRITES[24 + k] = ("gem%d" % k, gem(c))


def all_sprites():
    """The menus' sprites (moved as MOVED says), then the board's; one that nothing names is empty."""
    out = {MOVED.get(i, i): s for i, s in enumerate(SPRITES)}
    out.update(BOARD_SPRITES)
    return [out.get(i, ("unused", [])) for i in range(max(out) + 1)]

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


# The items of table 47's rows 1..39, as GameConstants.lotteryShopItems names them.
ITEM_KEYS = ["StarterPack", "RemoverPack", "FinisherPack", "ConversionPack", "Upgrade", "Refill", "Fireworks",
             "Flowers", "ExtraMoves", "Bubbles", "Bee", "Hammer", "Meteor", "SurpriseBox", "BombCounter", "Web",
             "ScoreBonus", "BubbleShield", "Reshuffle", "Detonate", "IvyWhacker", "OneLife", "ThreeLifes",
             "LivesGift", "MovesGift", "BalloonGift", "TicketToUnlock", "HardCurrencyPack", "HardCurrencyPack1",
             "HardCurrencyPack2", "HardCurrencyPack3", "HardCurrencyPack4", "HardCurrencyPack5", "OfflinePack1",
             "OfflinePack2", "OfflinePack3", "OfflinePack4", "OfflinePack5", "OfflinePack6"]
ITEM_NAME, ITEM_TEXT, ITEM_INFO = 640, 680, 720  # + row: the item's name, text and info


def item_name(row):
    return "".join(" " + c if c.isupper() and i else c for i, c in enumerate(ITEM_KEYS[row - 1]))


# Text ids the menus use (bank 0 below 8192, bank 1 from 8192) and their English.
TEXTS = {1: "Shop", 2: "Quick Shop", 3: "Leaderboard", 4: "Inbox", 5: "Friends", 6: "Options", 7: "Connectivity",
         8: "Help", 9: "Info", 10: "Invite Friends", 11: "Friend Ranking", 12: "Starter Pack", 13: "Special Offer",
         14: "Play", 15: "Buy", 20: "More games", 16: "Packs", 17: "Boosters", 18: "Lives", 19: "Coins", 21: "Select all", 22: "Music",
         23: "Effects", 24: "Vibration", 25: "On", 26: "Off", 27: "Language", 28: "Help", 29: "Rate us",
         30: "Connect", 31: "Disconnect", 32: "Sync now", 33: "Notifications", 34: "Connecting...",
         35: "Connect for a bonus", 36: "Support", 37: "Forum", 38: "Privacy", 39: "You do not have enough coins.",
         40: "You already have this.", 41: "The store is not available.", 42: "Account", 43: "Cloud save",
         44: "About", 45: "Sound", 46: "Version %0", 47: "Level complete", 48: "Level failed", 49: "Score %0",
         50: "Watch a video", 66: "-%0", 72: "Looking for your friends...", 73: "Loading...",
         80: "Not connected", 90: "Invite", 91: "Send a gift", 92: "Come and play with me!",
         93: "Here is a gift for you!", 94: "Nothing was sent.", 125: "%0/%1", 236: "Invite your friends to play!",
         239: "Each friend who joins brings you a gift.", 248: "Not available", 396: "%0 coins",
         400: "You get %0 coins.", 401: "You get %0 coins and %1 more.",
         438: "Check your internet connection and try again.", 477: "+%0 free",
         613: "Hold a booster to see what it does.", 638: "%0 left",
         8300: "Swap two pieces to line up three of a kind.", 8305: "Lines of four or five make special pieces.",
         8358: "Special pieces clear whole rows.", 8338: "Boosters help on hard levels.%1", 8364: "Coins"}
for r in range(1, 40):
    TEXTS[ITEM_NAME + r] = item_name(r)
    TEXTS[ITEM_TEXT + r] = "Adds %s to your items." % item_name(r)
    TEXTS[ITEM_INFO + r] = "%s: use it in a level to help you win." % item_name(r)


def texts(language):
    """Text banks of a language: bank 0 text 0 is the language's name; the menus' texts are English."""
    banks = [[""] * 760, [""] * 173]
    for tid, text in TEXTS.items():
        banks[tid >> 13][tid & 0x1FFF] = text
    banks[0][0] = language
    return banks


# Layout tables (GameCore.layouts, entry t of the "layouts" pack = table t, a short[][] in
# Graphics.readArray's form). An element row has 20 shorts: [0] type (1 sprite, 2 text, 6 button,
# 301 end of a help page), [1] layer (row + 1 here), [2], [3] x, y; a sprite: [6] sprite, [7] frame,
# [8] animation, [11] shown by itself, [18] -1; a text: [6], [7] box, [8] font, [10] centred, [11]
# J2ME anchor, [13] 2 wraps, [17] text id, [18] shown by itself; a button: [6], [7] box, [8]
# enabled, [9] shown, [10] layer drawn, [11] layer drawn pressed, [13] action, [14] layer of its
# label. Templates of rows a slide copies per list row hold positions within the row.
CLOSE, TAB, BUY, SELECT_ALL, POPUP_OK, SEND = 1, 2, 6, 7, 8, 30  # GameCore's screen actions
PLAY, OPEN_SLIDE, OPEN_PROMO, WATCH_VIDEO = 9, 10, 24, 25  # the main screen's: OPEN_SLIDE + t opens slide t


def el(kind, row, x, y, w=0, h=0, **fields):
    r = [kind, row + 1 if kind else 0, x, y, 0, 0, w, h] + [0] * 12
    for k, v in fields.items():
        r[int(k[1:])] = v
    return r


def sprite(row, x, y, spr, anim, shown=0):
    return el(1, row, x, y, spr, 0, f8=anim, f11=shown, f18=-1)


def text(row, x, y, w, h, tid, anchor=3, shown=1, wrap=False):
    return el(2, row, x, y, w, h, f11=anchor, f13=2 if wrap else 0, f17=tid, f18=shown)


def button(row, x, y, w, h, action, normal=None, pressed=None, label=None, shown=1, enabled=1):
    link = lambda r: 0 if r is None else r + 1
    return el(6, row, x, y, w, h, f8=enabled, f9=shown, f10=link(normal), f11=link(pressed), f13=action, f14=link(label))


def mark(row, x, y, w=0, h=0, **fields):
    """A position (or box) the code reads."""
    r = el(0, row, x, y, w, h, **fields)
    r[1] = row + 1
    return r


def table(rows, size):
    return [rows.get(r, [0] * 20) for r in range(size)]


def chrome(t, first, title):
    """The screen round a slide: backdrop, header, title and the close button."""
    t[first] = sprite(first, 20, 120, 0, 1, shown=1)
    t[first + 1] = sprite(first + 1, 0, 0, 5, 3, shown=1)
    t[first + 2] = text(first + 2, 0, 20, 400, 60, title)
    t[first + 3] = button(first + 3, 400, 20, 60, 60, CLOSE, first + 4, first + 5)
    t[first + 4] = sprite(first + 4, 400, 20, 3, 0)
    t[first + 5] = sprite(first + 5, 400, 20, 3, 1)


def wide_button(t, row, x, y, action, label_text, w=200, anims=(2, 3)):
    """A button, its two looks and its label after it."""
    t[row] = button(row, x, y, w, 60, action, row + 1, row + 2)
    t[row + 1] = sprite(row + 1, x, y, TOGGLES, anims[0])
    t[row + 2] = sprite(row + 2, x, y, TOGGLES, anims[1])
    t[row + 3] = text(row + 3, x, y, w, 60, label_text)


def list_row(t, first, n, parts):
    """A list row template: parts maps an offset within the row to a row maker."""
    for i in range(n):
        t[first + i] = parts[i](first + i) if i in parts else mark(first + i, 0, 0)


def shop():
    """Table 17: the shop (screen rows 0..25, view 115, row height 116, item template 65..113) and
    the quickshop (card template 242..276, screen 277..288, view 289)."""
    t = {}
    chrome(t, 0, 1)
    for tab, title in enumerate((16, 17, 18, 19)):
        x = 20 + tab * 110
        t[10 + tab] = button(10 + tab, x, 110, 105, 60, TAB + tab, 14 + tab, 18 + tab)
        t[14 + tab] = sprite(14 + tab, x, 110, 7, tab)
        t[18 + tab] = sprite(18 + tab, x, 110, 7, 4 + tab)
        t[22 + tab] = text(22 + tab, x, 110, 105, 60, title)
    t[115] = mark(115, 20, 180, 440, 600)
    t[116] = mark(116, 0, 80, 0, 100)
    item = {0: lambda r: mark(r, 10, 10),                               # icon
            1: lambda r: text(r, 60, 50, 200, 40, 0, 6, shown=0),       # description
            3: lambda r: text(r, 340, 10, 90, 40, 0, shown=0),          # store price
            4: lambda r: text(r, 340, 50, 90, 40, 0, shown=0),
            5: lambda r: text(r, 20, 105, 400, 90, 0, 20, shown=0, wrap=True),  # info, expanded
            6: lambda r: sprite(r, 0, 0, 5, 0),                         # row
            7: lambda r: sprite(r, 0, 0, 5, 1),                         # expanded row
            8: lambda r: sprite(r, 250, 55, 5, 4),                      # badge
            13: lambda r: text(r, 250, 55, 80, 40, 0, shown=0),
            17: lambda r: text(r, 340, 10, 90, 80, 0, shown=0),         # price
            18: lambda r: text(r, 270, 10, 60, 40, 0, shown=0),         # bought
            31: lambda r: button(r, 340, 10, 90, 80, 0, r + 1, r + 2),  # buy
            32: lambda r: sprite(r, 340, 10, 5, 5),
            33: lambda r: sprite(r, 340, 10, 13, 363),
            34: lambda r: text(r, 60, 10, 200, 40, 0, 6, shown=0),      # title
            35: lambda r: text(r, 270, 55, 60, 40, 0, shown=0),         # old price
            36: lambda r: text(r, 60, 10, 200, 40, 0, 6, shown=0),
            37: lambda r: sprite(r, 340, 10, 5, 5),                     # not sold here
            38: lambda r: button(r, 0, 0, 0, 0, 0),
            39: lambda r: sprite(r, 170, 55, 5, 4),                     # discount
            41: lambda r: text(r, 170, 55, 80, 40, 0, shown=0),
            42: lambda r: button(r, 0, 0, 60, 100, 0),                  # open the info
            45: lambda r: button(r, 0, 0, 60, 100, 0, enabled=0)}       # close it
    for i in range(6):
        item[19 + i] = lambda r, i=i: mark(r, 60 + 45 * i, 55)          # bundle items
        item[25 + i] = lambda r, i=i: text(r, 60 + 45 * i, 80, 40, 20, 0, shown=0)
    list_row(t, 65, 49, item)
    card = {2: lambda r: mark(r, 20, 190),                              # pack icon
            25: lambda r: button(r, 0, 180, 440, 20, 0, r + 1, r + 2),  # the card
            26: lambda r: sprite(r, 0, 180, 5, 8),
            27: lambda r: sprite(r, 0, 180, 5, 8),
            28: lambda r: text(r, 80, 200, 340, 40, 0, 6, shown=0),     # title
            29: lambda r: text(r, 80, 250, 150, 30, 0, shown=0),        # old price
            30: lambda r: text(r, 80, 200, 340, 40, 0, 6, shown=0),
            33: lambda r: sprite(r, 300, 250, 5, 4),                    # discount
            34: lambda r: text(r, 300, 250, 80, 40, 0, shown=0)}
    for i in range(6):
        card[3 + i] = lambda r, i=i: mark(r, 30 + 70 * i, 400)           # pack items
        card[15 + i] = lambda r, i=i: text(r, 30 + 70 * i, 445, 60, 30, 0, shown=0)
    list_row(t, 242, 35, card)
    # The quickshop moves its cards left by half of what the canvas is wider than 480 (up to 60:
    # the screen tables' widest canvas is 600), and the card in view is the one whose left edge is
    # in the view: the view starts 60 left of the cards, and on a 480 canvas the card is at 20.
    for r in range(242, 277):
        t[r][2] += 60
    chrome(t, 277, 2)
    wide_button(t, 283, 140, 700, BUY, 15)
    t[289] = mark(289, -40, 180, 500, 500)
    return table(t, 290)


def options():
    """Table 8: screens of slides 6..9 (rows 0..35), the view (48) and the options (51..121),
    connectivity (127..167), help pages (168..330) and info (331..347) rows."""
    t = {}
    for first, title in ((0, 6), (10, 7), (20, 8), (30, 9)):
        chrome(t, first, title)
    t[48] = mark(48, 20, 120, 440, 640)
    t[49] = mark(49, 20, 0, 60)
    t[50] = mark(50, 300, 0, 140)
    t[51] = text(51, 40, 130, 400, 40, 45, 6)
    wide_button_hint(t, 52, 40, 1110, 76, 28)
    for first, y, title in ((56, 180, 22), (62, 260, 23), (68, 340, 24)):  # the toggles
        t[first] = button(first, 300, y, 140, 60, 0)
        t[first + 1] = sprite(first + 1, 300, y, TOGGLES, 0)
        t[first + 2] = sprite(first + 2, 300, y, TOGGLES, 1)
        t[first + 3] = text(first + 3, 300, y, 140, 60, 26, shown=0)
        t[first + 4] = text(first + 4, 300, y, 140, 60, 25, shown=0)
        t[first + 5] = text(first + 5, 40, y, 240, 60, title, 6)
    t[75] = text(75, 40, 420, 400, 40, 27, 6)
    for d in range(13):                       # languages, 500 to the right of where they show
        y = 470 + 48 * d
        t[76 + 3 * d] = button(76 + 3 * d, 640, y, 200, 40, 0)
        t[77 + 3 * d] = sprite(77 + 3 * d, 640, y, LANGS, 0)
        t[78 + 3 * d] = sprite(78 + 3 * d, 640, y, LANGS, 0)
    wide_button_hint(t, 115, 240, 1110, 50, 29)
    t[121] = mark(121, 0, 1200)
    # connectivity
    t[127] = text(127, 20, 700, 440, 40, 46, shown=0)
    t[128] = text(128, 40, 140, 400, 40, 42, 6)
    for first, action, looks, label in ((134, 0, 618, 34), (138, 95, 618, 31), (142, 95, 618, 30)):
        t[first] = button(first, 140, 200, 200, 60, action, first + 1, first + 1, first + 2, shown=0, enabled=0)
        t[first + 1] = sprite(first + 1, 140, 200, 13, looks)
        t[first + 2] = text(first + 2, 140, 200, 200, 60, label, shown=0)
    t[146] = text(146, 360, 200, 80, 60, 35, shown=0)
    t[147] = text(147, 40, 280, 400, 40, 43, 6)
    wide_button_hint(t, 148, 140, 330, 136, 32)
    t[159] = text(159, 40, 420, 240, 60, 33, 6)
    t[160] = button(160, 240, 420, 140, 60, 137)
    t[161] = sprite(161, 240, 420, TOGGLES, 0)
    t[162] = sprite(162, 240, 420, TOGGLES, 1)
    t[163] = text(163, 240, 420, 140, 60, 26, shown=0)
    t[164] = text(164, 240, 420, 140, 60, 25, shown=0)
    t[167] = mark(167, 0, 500)
    # help pages: three pages, each closed by a 301 row
    t[168] = text(168, 180, 770, 120, 30, 125)
    t[169] = sprite(169, 140, 770, PAGES, 2)
    t[170] = sprite(170, 60, 770, PAGES, 0)
    t[173] = sprite(173, 380, 770, PAGES, 1)
    for picture, words, end in ((176, 177, 201), (202, 303, 304), (305, 329, 330)):
        t[picture] = sprite(picture, 90, 160, 5, 9)
        t[words] = text(words, 40, 400, 400, 200, 8300, 20, wrap=True)
        t[end] = [301] + [0] * 19
    # info
    t[331] = text(331, 40, 140, 400, 40, 44, 6)
    for first, action, label in ((332, 138, 36), (336, 142, 37), (340, 177, 38)):
        y = 200 + 80 * (first - 332) // 4
        t[first] = button(first, 40, y, 400, 60, action, first + 1, first + 2, first + 3)
        t[first + 1] = sprite(first + 1, 40, y, TOGGLES, 4)
        t[first + 2] = sprite(first + 2, 40, y, TOGGLES, 5)
        t[first + 3] = text(first + 3, 40, y, 400, 60, label, shown=0)
    t[347] = text(347, 40, 460, 400, 60, 46)
    return table(t, 348)


def wide_button_hint(t, row, x, y, action, label):
    """A button whose label is its hint (drawn by the slide with it)."""
    t[row] = button(row, x, y, 200, 60, action, row + 1, row + 2, row + 3)
    t[row + 1] = sprite(row + 1, x, y, TOGGLES, 2)
    t[row + 2] = sprite(row + 2, x, y, TOGGLES, 3)
    t[row + 3] = text(row + 3, x, y, 200, 60, label, shown=0)


def lists():
    """Tables 25 (leaderboard: screen 0..5, view 7, rows 8..23, own row 24..39, row height 40),
    26 (friends: screen 0..13, view 15, rows 16..33, row height 34; the invite slide's prompts and
    buttons 76..80), 27 (inbox: view 6, gift rows 7..17, request rows 18..28, row height 29, screen
    30..39) and 29 (invite: screen 0..10; ranking: screen 13..18, view 47, pinned own row at the top
    55..68 and bottom 71..84, rows 85..100, own row 101..116, row size 117; invite rows 118..132)."""
    def ranked(first, looks):
        list_row(t, first, 16, {0: lambda r: sprite(r, 0, 0, 5, looks), 1: lambda r: sprite(r, 0, 0, 5, looks),
                                2: lambda r: text(r, 0, 20, 50, 40, 0, shown=0), 3: lambda r: text(r, 390, 20, 50, 40, 0, shown=0),
                                4: lambda r: text(r, 110, 40, 180, 0, 0, 6, shown=0),
                                5: lambda r: text(r, 150, 40, 180, 0, 0, 10, shown=0),
                                6: lambda r: text(r, 110, 40, 180, 0, 0, 6, shown=0),
                                7: lambda r: text(r, 150, 40, 180, 0, 0, 10, shown=0),
                                8: lambda r: text(r, 280, 20, 150, 40, 0, 10, shown=0),
                                9: lambda r: text(r, 10, 20, 150, 40, 0, 6, shown=0),
                                10: lambda r: sprite(r, 60, 20, 6, 0), 11: lambda r: sprite(r, 340, 20, 6, 0),
                                14: lambda r: mark(r, 55, 15), 15: lambda r: mark(r, 335, 15)})

    tables = {}
    t = tables[25] = {}
    chrome(t, 0, 3)
    t[7] = mark(7, 20, 120, 440, 640)
    ranked(8, 6)
    ranked(24, 7)
    t[40] = mark(40, 0, 0, 440, 80)
    t = tables[26] = {}
    chrome(t, 0, 5)
    wide_button(t, 6, 20, 730, SELECT_ALL, 21)
    wide_button(t, 10, 260, 730, SEND, 91)
    t[15] = mark(15, 20, 120, 440, 600, f10=1, f11=2)
    list_row(t, 16, 18, {0: lambda r: sprite(r, 0, 0, 5, 6), 2: lambda r: sprite(r, 390, 20, 6, 0),
                         3: lambda r: button(r, 370, 0, 70, 80, 0, shown=0),
                         4: lambda r: sprite(r, 395, 25, 6, 1), 5: lambda r: sprite(r, 15, 25, 6, 1),
                         8: lambda r: text(r, 110, 22, 250, 0, 0, 6, shown=0),
                         9: lambda r: text(r, 80, 22, 250, 0, 0, 10, shown=0),
                         16: lambda r: mark(r, 55, 15), 17: lambda r: mark(r, 335, 15)})
    t[34] = mark(34, 0, 0, 440, 80)
    t[76] = text(76, 40, 180, 400, 60, 0, wrap=True)
    t[77] = text(77, 40, 260, 400, 60, 0, wrap=True)
    t[79] = mark(79, 40, 600)
    t[80] = mark(80, 260, 600)
    t = tables[27] = {}
    t[6] = mark(6, 20, 120, 440, 600)
    for first, looks in ((7, 4), (18, 5)):
        list_row(t, first, 11, {0: lambda r: sprite(r, 0, 0, 5, 6), 1: lambda r, l=looks: sprite(r, 330, 20, 5, l),
                                3: lambda r: sprite(r, 390, 20, 6, 0), 4: lambda r: sprite(r, 395, 25, 6, 1),
                                5: lambda r: mark(r, 280, 20), 6: lambda r: button(r, 370, 0, 70, 80, 0, shown=0),
                                7: lambda r: text(r, 110, 40, 180, 0, 0, 6, shown=0), 10: lambda r: mark(r, 55, 15)})
    t[29] = mark(29, 0, 0, 440, 80)
    chrome(t, 30, 4)
    wide_button(t, 36, 20, 730, SELECT_ALL, 21)
    t = tables[29] = {}
    chrome(t, 0, 10)
    t[6] = button(6, 260, 670, 200, 60, CLOSE, shown=0)   # the close button the slide draws
    wide_button(t, 7, 40, 670, SEND, 90)   # where the slide draws its invite button
    t[12] = mark(12, 330, 0)
    chrome(t, 13, 11)
    t[47] = mark(47, 20, 120, 440, 560)
    for first, y, spot in ((55, 120, 125), (71, 600, 605)):
        t[first] = text(first, 20, y, 50, 80, 0, shown=0)
        t[first + 1] = text(first + 1, 410, y, 50, 80, 0, shown=0)
        t[first + 4] = text(first + 4, 130, y + 40, 170, 0, 0, 6, shown=0)
        t[first + 5] = text(first + 5, 170, y + 40, 170, 0, 0, 10, shown=0)
        t[first + 6] = text(first + 6, 300, y, 150, 80, 0, 10, shown=0)
        t[first + 7] = text(first + 7, 30, y, 150, 80, 0, 6, shown=0)
        t[first + 8] = sprite(first + 8, 20, y, 5, 7)
        t[first + 9] = sprite(first + 9, 20, y, 5, 7)
        t[first + 12] = mark(first + 12, 75, spot)
        t[first + 13] = mark(first + 13, 355, spot)
    ranked(85, 6)
    ranked(101, 7)
    t[117] = mark(117, 0, 0, 440, 80)
    list_row(t, 118, 15, {0: lambda r: sprite(r, 0, 0, 5, 6), 4: lambda r: text(r, 110, 40, 200, 0, 0, 6, shown=0),
                          5: lambda r: button(r, 370, 0, 70, 80, 0), 6: lambda r: sprite(r, 390, 20, 6, 0),
                          7: lambda r: sprite(r, 10, 20, 6, 0), 10: lambda r: mark(r, 55, 15),
                          11: lambda r: mark(r, 335, 15), 14: lambda r: mark(r, 335, 15)})
    return {k: table(v, max(v) + 1) for k, v in tables.items()}


# Table 47's items: tab (-1: not sold here), type (ItemNames.itemNames index) by row.
ITEMS = {1: (0, 31), 2: (0, 32), 3: (0, 33), 4: (0, 34), 5: (-1, 21), 6: (-1, 20), 7: (1, 10), 8: (1, 11),
         9: (1, 12), 11: (1, 13), 12: (1, 14), 13: (1, 15), 15: (1, 16), 16: (1, 17), 17: (1, 18), 21: (1, 19)}
# Bundles of items 1..4 (rows 61..64): product ids (GameCore's remapIndex) and counts.
BUNDLES = {61: ([0, 1, 2], [3, 3, 3]), 62: ([4, 5, 6, 8], [2, 2, 2, 2]), 63: ([9, 10, 12, 0, 1], [1, 1, 1, 2, 2]),
           64: ([17, 0, 1, 2], [1, 5, 5, 5])}


def items():
    """Table 47 (rows in GameCore's comment): items 1..39, bundles 61..64, the offers of slots
    1..40 at 64 + slot (slot s sells item s)."""
    t = {}
    for r in range(1, 40):
        tab, kind = ITEMS.get(r, (-1, 0))
        t[r] = [64 + r, kind, 0, 0, 0, 0, 4, r + 1, 0, 0, tab, ITEM_NAME + r, ITEM_TEXT + r, 1 if tab >= 0 else 0,
                0, 0, 1, 0, ITEM_INFO + r, 0]
    for r, (products, counts) in BUNDLES.items():
        pad = 6 - len(products)
        t[r] = [0] * 6 + products + [-1] * pad + counts + [0] * pad + [0, 0]
    for slot in range(1, 41):
        r = min(slot, 39)
        price, discount, limit = (200 + 100 * r, 20 if r == 2 else 0, 1) if r <= 4 else (50 + 10 * r, 0, 0)
        t[64 + slot] = [0, 1, price, discount, limit, 0, 0, 0, 0, 0, ITEM_NAME + r, ITEM_TEXT + r] + [0] * 8
    return table(t, 105)


def short_table(rows):
    """A short[][] in Graphics.readArray's form."""
    return struct.pack(">BBi", 2, 2, len(rows)) + b"".join(struct.pack(">i%dh" % len(r), len(r), *r) for r in rows)


def layouts():
    """The layout pack's entries: table t at entry t, empty where nothing reads one."""
    tables = {1: main_screen(), 8: options(), 17: shop(), 19: hud(), 22: popup_table(), 23: starter(), 47: items(), 53: level_table()}
    tables.update(lists())
    return [("t%d" % t, short_table(tables.get(t, []))) for t in range(max(tables) + 1)]


def main_screen():
    """Table 1: the main screen (rows 0..59): Play, then a button for each slide but help (8) and
    one for the "more games" screen, labelled with their titles, and the rewarded video's button
    (56..59), hidden until the game shows it."""
    t = {}
    wide_button(t, 0, 40, 100, PLAY, 14, w=400, anims=(4, 5))
    for i, action in enumerate([OPEN_SLIDE + s for s in (1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12, 13)] + [OPEN_PROMO]):
        wide_button(t, 4 + 4 * i, 20 + 240 * (i % 2), 190 + 75 * (i // 2), action, action - OPEN_SLIDE if action < OPEN_PROMO else 20)
    wide_button(t, 56, 40, 720, WATCH_VIDEO, 50, w=400, anims=(4, 5))
    t[56][8] = t[56][9] = t[59][18] = 0
    return table(t, 60)


def hud():
    """Table 19: the level's score (row 60, where a cleared piece's item flies), its moves or
    seconds left (61) and its result: panel (62), won or lost (63) and score (64)."""
    return table({60: text(60, 20, 40, 200, 60, 0), 61: text(61, 260, 40, 200, 60, 0), 62: sprite(62, 40, 250, 5, 2),
                  63: text(63, 40, 280, 400, 60, 0), 64: text(64, 40, 380, 400, 60, 0)}, 65)


# The levels: the "levels" asset (JSON, read by LevelDataLoader; GameCore's comment gives a level's
# form: piece types are Piece.setState's, 6 a new piece of a random colour, 0..5 fixed colours) and,
# per level, what its row of the level table holds for the types 47..52 (4, 5 and 20 show frame 0
# of sprite 14, another value frame 1).
R = [6] * 8
LEVELS = [
    ({"moves": 20, "kinds": 5, "goals": [[0, 12], [1, 12]], "board": [R] * 8}, (0, 0, 0, 0, 0, 0)),
    ({"moves": 25, "kinds": 5, "goals": [[2, 15], [3, 15]],
      "board": [R, R, R, R, [6, 6, 6, 37, 38, 6, 6, 6], R,
                [14, 15, 16, 6, 6, 16, 15, 14], [11, 14, 14, 21, 21, 14, 14, 11]]}, (0, 0, 0, 0, 0, 0)),
    ({"time": 90, "kinds": 6, "goals": [[4, 20], [0, 20]], "items": [1, 2, 3, 4, 6, 8, 12],
      "board": [R, [6, 23, 6, 6, 6, 6, 24, 6], [6, 6, 6, 54, 54, 6, 6, 6], R, [6, 25, 6, 6, 6, 6, 26, 6], R, R,
                [20, 47, 48, 6, 6, 49, 50, 20]]}, (4, 7, 20, 9, 0, 0)),
]


def level_table():
    """Table 53 (GameCore.tableOffset + 53): a row per level, its columns 7..12 for types 47..52."""
    return [[0] * 7 + list(cells) for _, cells in LEVELS]


def popup_table():
    """Table 22: the popup (rows 0..6) and the shop's header spot for tab 2 (220)."""
    t = {0: sprite(0, 40, 250, 5, 2, shown=1),
         2: text(2, 40, 265, 400, 40, 0, shown=0),
         3: text(3, 60, 315, 360, 130, 0, 20, shown=0, wrap=True),
         4: button(4, 180, 470, 120, 60, POPUP_OK, 5, 6, shown=0, enabled=0),
         5: sprite(5, 180, 470, 3, 2),
         6: sprite(6, 180, 470, 3, 3),
         220: mark(220, 200, 250)}
    return table(t, 221)


def starter():
    """Table 23: the starter pack (screen 1130..1178, view 1138, item rows 1139..1168, five per
    item) and the special offer (screen 902..951, view 910, item rows 911..940)."""
    t = {}
    for first, title, view, items, buttons in ((1130, 12, 1138, 1139, 1170), (902, 13, 910, 911, 943)):
        t[first] = sprite(first, 20, 120, OVERLAY, 0, shown=1)
        t[first + 1] = sprite(first + 1, 20, 120, OVERLAY, 1, shown=1)
        t[first + 2] = text(first + 2, 20, 120, 440, 80, title)
        t[first + 3] = mark(first + 3, 380, 130)          # the pack's animation
        t[view] = mark(view, 40, 210, 400, 420)
        for i in range(6):
            y = 210 + 70 * i
            r = items + 5 * i
            t[r] = sprite(r, 40, y, 5, 10)
            t[r + 1] = text(r + 1, 110, y, 220, 60, 0, 6)
            t[r + 2] = sprite(r + 2, 50, y + 10, 4, 0)
            t[r + 4] = text(r + 4, 330, y, 100, 60, 0)
        for r, x, action, label in ((buttons + 5, 40, BUY, 15), (buttons + 8, 260, CLOSE, None)):
            t[r] = button(r, x, 660, 200, 60, action, r - 5 if action == BUY else r - 6, r - 4 if action == BUY else r - 5,
                          shown=0, enabled=0)
            t[r][1] = 4                                     # layer 4: the overlay's buttons
        t[buttons] = sprite(buttons, 40, 660, TOGGLES, 2)
        t[buttons + 1] = sprite(buttons + 1, 40, 660, TOGGLES, 3)
        t[buttons + 2] = sprite(buttons + 2, 260, 660, 3, 4)
        t[buttons + 3] = sprite(buttons + 3, 260, 660, 3, 1)
        t[buttons + 6] = text(buttons + 6, 40, 660, 200, 60, 15)
        t[buttons + 6][1] = 4
    return table(t, 1179)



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


# The ads section CrmPopupManager hands to the ads manager: per location, each provider's placement
# there (0 AdMob, 3 Unity Ads; the ads manager turns 4 Vungle and 5 IronSource off) and their order,
# and the reward of a rewarded video watched to its end, which the providers do not name. The
# game's locations: "menu" (the main screen's banner), "level_end" (the interstitial at a level's
# end) and "menu_video" (the main screen's rewarded video).
ADS = {"placement_ids_map": {"menu": {"0": "menu-banner"}, "level_end": {"0": "level-end-interstitial"},
                             "menu_video": {"3": "menu-video"}},
       "priority_order_map": {"menu": [0], "level_end": [0], "menu_video": [3]},
       "rewards_map": {"menu_video": {"reward_name": "coins", "reward_amount": 20}}}
CONFIG = {"expiry": None, "game": {}, "newsfeeds": [], "ads": ADS,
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



# The in-app purchases' files (assets named by the k_IAPKeysFile and k_IAPObjectsFile settings),
# as BillingHelper reads them. The keys file: the hex of a JSON object encrypted under the product
# key text of type 2, each value the hex of its text encrypted under that of type 1 (both made by
# AppUtils.transformWithKeys from the IAP-Product-Id property, k_ValidChar and k_ExtraKey1/2).
# Its keys are placeholders: none belongs to a real store or server. The objects file: the JSON
# list of the store's item types and how they are bought, encrypted under the default key.
IAP_PRODUCT_ID = "100000"
VALID_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
EXTRA_KEYS = {1: "placeholder-key-one", 2: "placeholder-key-two"}
IAP_KEYS = {"default_key": "placeholder-default-key", "google_key": "placeholder-google-key",
            "crm_key": "placeholder-crm-key", "salt": "placeholder-salt", "kcc": "placeholder-kcc"}
IAP_OBJECTS = [{"id": "cash", "consumable": "true", "subscription": "false", "revolving": "false"}]


def key_text(product, kind):
    key = EXTRA_KEYS[kind]
    for c in product:
        key = key.replace(key[VALID_CHARS.index(c) % len(key)], c)
    return key + product if kind == 1 else product + key


def iap_keys():
    values = {k: encrypt(v.encode(), key_text(IAP_PRODUCT_ID, 1)).hex() for k, v in IAP_KEYS.items()}
    return encrypt(json.dumps(values).encode(), key_text(IAP_PRODUCT_ID, 2)).hex().encode()


def iap_objects():
    return encrypt(json.dumps(IAP_OBJECTS).encode(), IAP_KEYS["default_key"])


# The "more games" screen (PromoManager). `dataIGP`: LE u16 count of entries + 1, LE u32 offset of
# each entry and of the end, counted from the first entry, then the entries. Entry 0: u16 0; the
# strings (LE u16 length, then its bytes) of a name and the operator, three unused ones (skipped:
# their u16 counts itself, 2 when empty); u16 extended layout (0), u16 0, u16 0; the string arrays
# (u16 count, the strings) of the language codes, categories, promos and an unused one; u16 flag
# (0); the version, "2.4". Entry 1, per language (skipped the same way): u16 size of the block, u16
# size of the texts, the texts back to back in UTF-8, u16 0, u16 text count, u16 end offset of
# each text but the last. The texts are the
# categories' and promos' names, then 23 labels. `dataIGPSprites` (a pack): entries 0..9 BSprites
# drawn by frame (0 the screen's parts: frame 0 Back, 4 and 6 the arrows, 9 the title bar, 10
# and 13 the button, 15..18 the tabs ...; 1..3 the promos', 4..7 the categories', 8 and 9 the two
# last entries' pictures), 10 and 11 the fonts, 12 and 13 their char maps, 14..17 the same for
# Arabic. The app properties URL-TEMPLATE-GAME, IGP-CATEGORIES, IGP-PROMOS and IGP-FREEMIUM
# (AndroidManifest.xml) give the links.
IGP_LANGUAGES = ["EN", "FR", "DE", "IT", "SP", "BR", "JP", "KR", "ZT", "RU", "PL", "TR", "TH", "ID", "VI", "SC", "PT", "AR"]
IGP_CATEGORIES, IGP_PROMOS = ["TOPS", "NEWS"], ["GAM1", "GAM2"]
IGP_TEXTS = ["Top games", "New games", "Game One", "Game Two",
             "Visit the store", "Games", "Promos", "Free", "Club", "OK", "Back", "Select", "Open", "Download", "Play",
             "Featured game", "Game club", "Store", "More", "Info", "Top", "New", "Menu", "Get it", "Free to play",
             "Open the link?", "Exit"]
IGP_FRAMES = {0: (80, 80, RED), 1: (80, 80, DARK_RED), 2: (40, 40, GREY), 3: (40, 40, GREY), 4: (50, 80, ORANGE),
              5: (50, 80, YELLOW), 6: (50, 80, ORANGE), 7: (50, 80, YELLOW), 8: (60, 30, GREEN), 9: (480, 70, DARK_BLUE),
              10: (240, 80, LIGHT_GREY), 11: (240, 80, ORANGE), 13: (240, 80, LIGHT_GREY), 19: (30, 30, WHITE),
              29: (20, 20, YELLOW)}
for f in (15, 16, 17, 18, 31, 32, 33, 34, 42, 43, 44, 45):
    IGP_FRAMES[f] = (200, 60, GREY if f % 2 else PALE_BLUE)


def le_str(text):
    data = text.encode("utf-8")
    return struct.pack("<H", len(data)) + data


def le_strs(texts):
    return struct.pack("<H", len(texts)) + b"".join(le_str(t) for t in texts)


def data_igp():
    head = (struct.pack("<H", 0) + le_str("IGP") + le_str("") + struct.pack("<HHHHHH", 2, 2, 2, 0, 0, 0)
            + le_strs(IGP_LANGUAGES) + le_strs(IGP_CATEGORIES) + le_strs(IGP_PROMOS) + le_strs([]) + struct.pack("<H", 0)
            + le_str("2.4"))
    texts = [t.encode("utf-8") for t in IGP_TEXTS]
    ends = [sum(len(t) for t in texts[:i + 1]) for i in range(len(texts) - 1)]
    block = (struct.pack("<H", sum(map(len, texts))) + b"".join(texts) + struct.pack("<HH", 0, len(texts))
             + struct.pack("<%dH" % len(ends), *ends))
    strings = (struct.pack("<H", 2 + len(block)) + block) * len(IGP_LANGUAGES)
    offsets = [0, len(head), len(head) + len(strings)]
    return struct.pack("<H", len(offsets)) + struct.pack("<%dI" % len(offsets), *offsets) + head + strings


def drawn(sizes):
    """A BSprite whose frame i is one rectangle of sizes[i] (w, h, argb)."""
    modules = sorted(set((RECT, w, h, c) for w, h, c in sizes))
    return bsprite(modules, [[(modules.index((RECT, w, h, c)), 0, 0)] for w, h, c in sizes], [])


def igp_sprites():
    parts = drawn([IGP_FRAMES.get(f, (10, 10, GREY)) for f in range(46)])
    pictures = [drawn([(240, 300, hue(i, 9))]) for i in range(9)]
    fonts = [font(), font(), char_map(), char_map()]
    return [("parts", parts)] + [("picture%d" % i, p) for i, p in enumerate(pictures)] + [("font%d" % i, f) for i, f in enumerate(fonts * 2)]


if __name__ == "__main__":
    assets = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "assets")
    for name, entries in (("sprites", [(n, shape_sprite(a)) for n, a in all_sprites()]),
                          ("fonts", [("font", font()), ("charmap", char_map())]),
                          ("texts", [(l, string_banks(texts(l))) for l in LANGUAGES]),
                          ("layouts", layouts()),
                          ("sounds", [("table", byte_table([sound_row(i) for i in SOUNDS]))] +
                           [("s%d" % i, wav(i)) for i in SOUNDS if i > 0]),
                          ("sound_names", [("names", string_list(["MUSIC_%d" % i if i in MUSIC else "SFX_%d" % i
                                                                  for i in SOUNDS]))])):
        with open(os.path.join(assets, name), "wb") as f:
            f.write(pack(entries))
    with open(os.path.join(assets, "dataIGP"), "wb") as f:
        f.write(data_igp())
    with open(os.path.join(assets, "dataIGPSprites"), "wb") as f:
        f.write(pack(igp_sprites()))
    with open(os.path.join(assets, "shaders"), "wb") as f:
        f.write(shaders())
    with open(os.path.join(assets, "default_config"), "wb") as f:
        f.write(default_config())
    with open(os.path.join(assets, "levels"), "w") as f:
        json.dump({"levels": [level for level, _ in LEVELS]}, f)
    for name, data in (("iap_keys", iap_keys()), ("iap_objects", iap_objects())):
        with open(os.path.join(assets, name), "wb") as f:
            f.write(data)
