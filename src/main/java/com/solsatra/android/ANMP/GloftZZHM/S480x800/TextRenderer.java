package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class TextRenderer extends SpriteDecoder {
    private static int _save_paletteindex;
    private static int _maxWidth;
    private static int _maxHeight;
    private static char _delimiter = '|';
    private static int _charStart = -1;
    private static int _charEnd = -1;
    private static int _charLimit = -1;
    private static char[] _charBuffer;
    private static short[] _textControlBuffer;
    private static boolean _charBufferMode;
    private static boolean _isRendererDisabled;
    private int _lineSpacing;
    private int _charSpacing;
    private int _spaceWidth;
    private int _baseLineHeight;
    private int _ascentOffset;
    private short[] _pMapCharShort;
    private int[] _pMapCharInt;
    private int[] _hashTable;
    private short _charMapSize;
    private boolean fontReady = false;
    private int _state = 0;
    private boolean _underline = false;
    private boolean _italic = false;

    public final void loadCharMap(final int[] array) {
        this._pMapCharInt = new int[this.buildCharMap(array, 1)];
        int i = 1;
        for (int n = 0; n < this._charMapSize; n++) {
            final int slot = this._hashTable[n];
            this._pMapCharInt[slot] = array[i++];
            this._pMapCharInt[slot + 1] = array[i++];
        }
        while (i < array.length) {
            final int key = array[i++];
            final int base = this._hashTable[key];
            final int count = array[i++];
            for (int j = 1; j <= count; ++j) {
                this._pMapCharInt[(j << 1) + base] = array[i++];
                this._pMapCharInt[(j << 1) + base + 1] = array[i++];
            }
        }
        this.initMetrics();
    }

    private void initMetrics() {
        this._ascentOffset = -this.getModuleOffsetY(0, 0);
        this._baseLineHeight = this.getModuleOffsetY(0, 1) + this._ascentOffset;
        this.computeLineSpacing();
        this._spaceWidth = this.getModuleOffsetX(this.getGlyphIndex(32), 0);
    }

    // Each line takes five shorts (start, length, width, height, style flags); slot 0 holds the line count.
    public final short[] wrapText(final String s, final int n, int i) {
        if (_textControlBuffer == null) {
            _textControlBuffer = new short[40000];
        }
        final int widthLimit = (int) (float) n;
        final int length = s.length();
        short lineWidth = 0;
        short lineStart = 0;
        short writePos = 1;
        int lineHeight = this._baseLineHeight;
        int breakPos = 0;
        boolean savedItalic = this._italic;
        boolean savedUnderline = this._underline;
        int savedPalette = this.getPaletteIndex();
        int hasBreak = 0;
        short wordWidth = 0;
        boolean italic = this._italic;
        boolean underline = this._underline;
        int palette = this.getPaletteIndex();
        Graphics.debugTrace();
        int lineFlags = palette & 0xfff | (italic ? 4096 : 0) | (underline ? 8192 : 0);
        int index = 0;
        while (index < length) {
            char ch = s.charAt(index);
            final int charWidth = this.getModuleOffsetX(this.getGlyphIndex(ch), 0);
            this.getGlyphIndex(ch);
            int maxHeight = this._baseLineHeight;
            if (lineHeight >= maxHeight) {
                maxHeight = lineHeight;
            }
            int nextBreakPos;
            handleChar:
            {
                if (ch != ' ' && ch != _delimiter) {
                    if (ch == '\\') {
                        final int escapePos = index + 1;
                        final char code = s.charAt(escapePos);
                        if (code == '^') {
                            italic = !italic;
                        } else if (code == '_') {
                            underline = !underline;
                        } else {
                            final int paletteCode = (code & 0xff) - 48;
                            if (paletteCode < this.getPaletteCount(0)) {
                                palette = paletteCode;
                            }
                        }
                        lineHeight = maxHeight;
                        nextBreakPos = breakPos;
                        breakPos = escapePos;
                    } else if (ch == '\n') {
                        _textControlBuffer[writePos++] = lineStart;
                        _textControlBuffer[writePos++] = (short) (index - lineStart);
                        _textControlBuffer[writePos++] = lineWidth;
                        _textControlBuffer[writePos++] = (short) maxHeight;
                        lineHeight = this._baseLineHeight;
                        _textControlBuffer[writePos++] = (short) lineFlags;
                        Graphics.debugTrace();
                        lineFlags = (underline ? 8192 : 0) | (palette & 0xfff | (italic ? 4096 : 0));
                        lineStart = (short) (index + 1);
                        lineWidth = 0;
                        nextBreakPos = breakPos;
                        breakPos = index;
                        hasBreak = 0;
                    } else {
                        if (ch < ' ') {
                            if (ch == '\u0001' || ch != '\u0002') {
                                nextBreakPos = breakPos;
                                breakPos = index;
                                lineHeight = maxHeight;
                                break handleChar;
                            }
                            ch = s.charAt(index);
                        }
                        int advance;
                        if (ch == ' ') {
                            advance = this._spaceWidth;
                        } else {
                            advance = this._charSpacing + charWidth;
                        }
                        if (italic) {
                            advance++;
                        }
                        wordWidth = (short) ((short) advance + wordWidth);
                        lineWidth = (short) ((short) advance + lineWidth);
                        if (lineWidth > widthLimit) {
                            final boolean noBreak = hasBreak == 0;
                            int extraChar = 0;
                            short storedWidth;
                            if (noBreak) {
                                // No break point on this line: cut right before the current character.
                                storedWidth = (short) (lineWidth - (short) advance);
                                nextBreakPos = 0;
                                breakPos = index - 1;
                                wordWidth = 0;
                                extraChar = 1;
                            } else {
                                storedWidth = (short) (lineWidth - (short) this._spaceWidth);
                                nextBreakPos = breakPos;
                            }
                            _textControlBuffer[writePos++] = lineStart;
                            _textControlBuffer[writePos++] = (short) (extraChar + (breakPos - lineStart));
                            _textControlBuffer[writePos++] = (short) (storedWidth - wordWidth);
                            _textControlBuffer[writePos++] = (short) maxHeight;
                            if (noBreak) {
                                wordWidth = 0;
                            } else {
                                palette = savedPalette;
                                underline = savedUnderline;
                                italic = savedItalic;
                            }
                            _textControlBuffer[writePos++] = (short) lineFlags;
                            Graphics.debugTrace();
                            lineFlags = (underline ? 8192 : 0) | (palette & 0xfff | (italic ? 4096 : 0));
                            lineStart = (short) (breakPos + 1);
                            lineHeight = this._baseLineHeight;
                            lineWidth = 0;
                            savedUnderline = underline;
                            savedItalic = italic;
                            savedPalette = palette;
                            hasBreak = 0;
                        } else {
                            nextBreakPos = breakPos;
                            breakPos = index;
                            lineHeight = maxHeight;
                        }
                    }
                } else {
                    if (ch == ' ') {
                        lineWidth = (short) ((short) this._spaceWidth + lineWidth);
                    }
                    final short spacePos = (short) index;
                    wordWidth = 0;
                    if (lineWidth > widthLimit) {
                        if (s.charAt(spacePos) == ' ') {
                            lineWidth -= (short) this._spaceWidth;
                        }
                        _textControlBuffer[writePos++] = lineStart;
                        _textControlBuffer[writePos++] = (short) (spacePos - lineStart);
                        _textControlBuffer[writePos++] = lineWidth;
                        _textControlBuffer[writePos++] = (short) maxHeight;
                        _textControlBuffer[writePos++] = (short) lineFlags;
                        Graphics.debugTrace();
                        lineFlags = (underline ? 8192 : 0) | (palette & 0xfff | (italic ? 4096 : 0));
                        lineStart = (short) ((short) (spacePos - lineStart + 1) + lineStart);
                        lineHeight = this._baseLineHeight;
                        lineWidth = 0;
                        savedUnderline = underline;
                        savedItalic = italic;
                        savedPalette = palette;
                        nextBreakPos = spacePos;
                        hasBreak = 0;
                        breakPos = index;
                    } else {
                        savedPalette = palette;
                        savedUnderline = underline;
                        savedItalic = italic;
                        nextBreakPos = spacePos;
                        hasBreak = 1;
                        breakPos = index;
                        lineHeight = maxHeight;
                    }
                }
            }
            breakPos++;
            index = breakPos;
            breakPos = nextBreakPos;
        }
        _textControlBuffer[writePos++] = lineStart;
        _textControlBuffer[writePos++] = (short) (s.length() - lineStart);
        _textControlBuffer[writePos++] = lineWidth;
        _textControlBuffer[writePos++] = (short) lineHeight;
        _textControlBuffer[writePos] = (short) lineFlags;
        _textControlBuffer[0] = (short) ((short) (writePos + 1) / 5);
        return _textControlBuffer;
    }

    public final void drawLines(final String s, final short[] array, int n, int n2, int n3, int n4, final int n5) {
        final short lineTotal = array[0];
        if (n4 == -1) {
            n4 = lineTotal;
        }
        if (n4 > lineTotal) {
            n4 = lineTotal;
        }
        int totalHeight = getLineAdvance(array, 0);
        for (int i = 1; i < n4; ++i) {
            totalHeight += getLineAdvance(array, i) + this._lineSpacing;
        }
        if ((n5 & 0x20) != 0x0) {
            n2 -= totalHeight;
        } else if ((n5 & 0x2) != 0x0) {
            n2 -= totalHeight >> 1;
        }
        _save_paletteindex = this.getPaletteIndex();
        final boolean italic = this._italic;
        final boolean underline = this._underline;
        final int clipTop = (int) (Canvas.getScissorY() * Graphics.unitScale / Canvas.getCameraScale());
        final int clipBottom = (int) (clipTop + Canvas.getScissorH() * Graphics.unitScale / Canvas.getCameraScale());
        final int minY = clipTop - totalHeight;
        final int maxY = clipBottom + totalHeight;
        for (int j = 0; j < n4; ++j) {
            _charEnd = (_charStart = array[j * 5 + 1]) + array[j * 5 + 2];
            if (_charStart < s.length() && s.charAt(_charStart) == '\n') {
                ++_charStart;
            }
            n2 += ((j == 0) ? (getLineAdvance(array, j) - this._baseLineHeight) : (this._lineSpacing + getLineAdvance(array, j)));
            if (n2 >= minY) {
                if (n2 > maxY) {
                    break;
                }
                int lineX;
                if ((n5 & 0x2B) != 0x0) {
                    if ((n5 & 0x8) != 0x0) {
                        lineX = n - getLineWidth(array, j);
                    } else if ((n5 & 0x1) != 0x0) {
                        lineX = n - (getLineWidth(array, j) >> 1);
                    } else {
                        lineX = n;
                    }
                } else {
                    lineX = n;
                }
                final short n12 = array[j * 5 + 5];
                this._italic = ((n12 & 0x1000) != 0x0);
                this._underline = ((n12 & 0x2000) != 0x0);
                this.selectPaletteAll(n12 & 0xFFF);
                this.drawTextInternal(s, lineX, n2, 0, false);
            }
        }
        _charStart = -1;
        _charEnd = -1;
        _charLimit = -1;
        this.selectPaletteAll(_save_paletteindex);
        this._italic = italic;
        this._underline = underline;
    }

    private void computeMaxWidth(final String s, final char[] array) {
        if (s == null && array == null) return;
        _maxWidth = 0;
        _maxHeight = this._baseLineHeight;
        final boolean b = s != null;
        int i;
        if (_charStart >= 0) {
            i = _charStart;
        } else {
            i = 0;
        }
        final int n = b ? ((_charEnd >= 0) ? _charEnd : s.length()) : ((_charEnd >= 0) ? _charEnd : array.length);
        boolean italic = this._italic;
        int nHspacing = 0;
        for (; i < n; i++) {
            final char ch = charAt(s, array, i);
            int glyph;
            if (ch == '\\') {
                ++i;
                final char next = charAt(s, array, i);
                if (next == '^') {
                    italic = !italic;
                }
                if (next != '\\') {
                    continue;
                }
                glyph = ch;
            } else if (ch <= ' ') {
                if (ch == _delimiter) {
                    continue;
                }
                if (ch == ' ') {
                    nHspacing = this._spaceWidth + nHspacing;
                    continue;
                }
                if (ch == '\n') {
                    if (nHspacing > _maxWidth) {
                        _maxWidth = nHspacing;
                    }
                    _maxHeight += (this._lineSpacing + this._baseLineHeight);
                    nHspacing = 0;
                    continue;
                }
                if (ch == '\u0001') {
                    ++i;
                    continue;
                }
                if (ch != '\u0002') {
                    continue;
                }
                ++i;
                glyph = charAt(s, array, i);
            } else {
                glyph = this.getGlyphIndex(ch);
            }
            nHspacing = this.getModuleOffsetX(glyph, 0) + this._charSpacing + nHspacing;
            Math.abs(0);
            if (italic) {
                ++nHspacing;
            }
        }
        if (nHspacing > _maxWidth) {
            _maxWidth = nHspacing;
        }
        if (_maxWidth > 0) {
            _maxWidth -= this._charSpacing;
        }
    }

    private void drawTextInternal(final String s, final int n, final int n2, final int n3, final boolean b) {
        this.drawTextImpl(s, null, n, n2, n3, -1, b, true, false);
    }

    private void drawTextImpl(String s, final char[] array, int n, int n2, final int n3, final int n4, final boolean b, final boolean b2, final boolean b3) {
        final boolean b4 = s != null;
        if (s == null && array == null) return;
        if (!b3) {
            n2 += this._ascentOffset;
            if (b2) {
                this.computeMaxWidth(s, array);
            }
            if ((n3 & 0x2B) != 0x0) {
                if (!b2) {
                    this.computeMaxWidth(s, array);
                }
                if ((n3 & 0x8) != 0x0) {
                    n -= _maxWidth;
                } else if ((n3 & 0x1) != 0x0) {
                    n -= _maxWidth >> 1;
                }
                if ((n3 & 0x20) != 0x0) {
                    n2 -= _maxHeight;
                } else if ((n3 & 0x2) != 0x0) {
                    n2 -= _maxHeight >> 1;
                }
            }
        }
        if (b) {
            _save_paletteindex = this.getPaletteIndex();
        }
        int charStart;
        if (_charStart >= 0) {
            charStart = _charStart;
        } else {
            charStart = 0;
        }
        int charEnd;
        if (b4) {
            if (_charEnd >= 0) {
                charEnd = _charEnd;
            } else {
                charEnd = s.length();
            }
        } else if (_charEnd >= 0) {
            charEnd = _charEnd;
        } else {
            charEnd = array.length;
        }
        if (_charLimit >= 0 && charEnd > _charLimit) {
            charEnd = _charLimit;
        }
        if (charEnd > charStart) {
            int end;
            char[] charBuffer;
            String string;
            if (_charBufferMode) {
                end = charEnd - charStart + 4;
                if (_charBuffer == null) {
                    _charBuffer = new char[MathUtil.maxInt(1024, end)];
                }
                if (_charBuffer.length < end) {
                    _charBuffer = new char[end];
                }
                if (array == null) {
                    s.getChars(charStart, charEnd, _charBuffer, 2);
                    s = null;
                    charBuffer = _charBuffer;
                } else {
                    System.arraycopy(array, charStart, _charBuffer, 2, charEnd - charStart);
                    charBuffer = _charBuffer;
                }
                // The copied text is framed by palette-select codes for the current palette.
                _charBuffer[0] = '\u0001';
                _charBuffer[1] = (char) this.getPaletteIndex();
                _charBuffer[end - 2] = '\u0001';
                _charBuffer[end - 1] = (char) this.getPaletteIndex();
                charStart = 0;
                Graphics.prepareChars(charBuffer, end, true, true);
                string = s;
            } else {
                end = charEnd;
                charBuffer = array;
                string = s;
            }
            if (n4 != -1) {
                // Outline: draw the text four times, offset diagonally, in the outline palette.
                final boolean charBufferMode = _charBufferMode;
                final boolean isRendererDisabled = _isRendererDisabled;
                _isRendererDisabled = false;
                final int paletteIndex = this.getPaletteIndex();
                this.selectPaletteAll(n4);
                _charBufferMode = false;
                setRenderDisabled(false);
                final int charStart3 = _charStart;
                final int charEnd2 = _charEnd;
                _charStart = charStart;
                _charEnd = end;
                this.drawTextImpl(string, charBuffer, n - 1, n2 - 1, 0, -1, false, false, true);
                this.drawTextImpl(string, charBuffer, n - 1, n2 + 1, 0, -1, false, false, true);
                this.drawTextImpl(string, charBuffer, n + 1, n2 + 1, 0, -1, false, false, true);
                this.drawTextImpl(string, charBuffer, n + 1, n2 - 1, 0, -1, false, false, true);
                _charStart = charStart3;
                _charEnd = charEnd2;
                setRenderDisabled(!isRendererDisabled);
                _charBufferMode = charBufferMode;
                this.selectPaletteAll(paletteIndex);
            }
            this.applyColor();
            int penX = n;
            for (; charStart < end; charStart++) {
                final char ch = charAt(string, charBuffer, charStart);
                int glyph;
                if (ch != '\\') {
                    if (ch == _delimiter) {
                        continue;
                    }
                    if (ch > ' ') {
                        glyph = this.getGlyphIndex(ch);
                    } else {
                        if (ch == ' ') {
                            if (this._underline) {
                                final int underscore = this.getGlyphIndex(95);
                                this.drawAt(underscore, (this._spaceWidth - this.getModuleOffsetX(underscore, 0) >> 1) + penX, n2);
                            }
                            penX = this._spaceWidth + penX;
                            continue;
                        }
                        if (ch == '\n') {
                            n2 = this._lineSpacing + this._baseLineHeight + n2;
                            penX = n;
                            continue;
                        }
                        if (ch == '\u0001') {
                            charStart++;
                            final char palette = charAt(string, charBuffer, charStart);
                            if (palette < this.getPaletteCount(0) && !_isRendererDisabled) {
                                this.selectPaletteAll(palette);
                                this.applyColor();
                            }
                            if (palette == '\u00ff' && !_isRendererDisabled) {
                                this.selectPaletteAll(_save_paletteindex);
                                this.applyColor();
                            }
                            continue;
                        }
                        if (ch != '\u0002') {
                            continue;
                        }
                        charStart++;
                        glyph = charAt(string, charBuffer, charStart);
                    }
                } else {
                    charStart++;
                    final char next = charAt(string, charBuffer, charStart);
                    if (next == '_') {
                        this._underline = !this._underline;
                    } else if (next == '^') {
                        this._italic = !this._italic;
                    } else if (next != '\\') {
                        int palette = next & 0xFF;
                        if (!_isRendererDisabled) {
                            palette -= 48;
                            this.selectPaletteAll(palette);
                            this.applyColor();
                        }
                        continue;
                    }
                    glyph = this.getGlyphIndex(next);
                }
                this.drawAt(glyph, penX, n2);
                if (this._underline) {
                    final int glyphIndex = this.getGlyphIndex(95);
                    this.drawAt(glyphIndex, (this.getModuleOffsetX(glyph, 0) - this.getModuleOffsetX(glyphIndex, 0) >> 1) + penX, n2);
                }
                if (this._italic) {
                    penX++;
                    this.drawAt(glyph, penX, n2);
                }
                penX = this.getModuleOffsetX(glyph, 0) + this._charSpacing + penX;
            }
            if (this.getPaletteType(0, this.getPaletteIndex()) == 1) {
                Canvas.setBlendMode(0);
                Canvas.setColorRGBA(255, 255, 255, Canvas.colorA);
            }
            if (b) {
                this.selectPaletteAll(_save_paletteindex);
            }
        }
    }

    private static void setRenderDisabled(final boolean b) {
        _isRendererDisabled = !b;
    }

    public static void setCharBufferMode(final boolean charBufferMode) {
        _charBufferMode = charBufferMode;
    }

    private static char charAt(final String s, final char[] array, final int n) {
        if (s == null) return array[n];
        return s.charAt(n);
    }

    private int buildCharMap(final Object o, final int n) {
        short[] array = null;
        int i = 0;
        int length;
        int[] array2;
        if (n == 0) {
            array = (short[]) o;
            length = array.length;
            this._charMapSize = array[0];
            array2 = null;
        } else if (n == 1) {
            array2 = (int[]) o;
            length = array2.length;
            this._charMapSize = (short) array2[0];
        } else {
            array2 = null;
            length = -1;
        }
        this._hashTable = new int[this._charMapSize + 1];
        int total = this._charMapSize << 1;
        for (; i < this._charMapSize; ++i) {
            this._hashTable[i] = i << 1;
        }
        int extra;
        for (int pos = total + 1; pos < length; pos += extra) {
            int key;
            int count;
            if (n == 0) {
                key = array[pos];
                pos++;
                count = array[pos];
                pos++;
            } else if (n == 1) {
                key = array2[pos];
                pos++;
                count = array2[pos];
                pos++;
            } else {
                key = -1;
                count = -1;
            }
            extra = count << 1;
            total += extra;
            for (int j = key + 1; j < this._hashTable.length; ++j) {
                this._hashTable[j] += extra;
            }
        }
        this._hashTable[this._hashTable.length - 1] = total;
        return total;
    }

    public static final int getLineWidth(final short[] array, final int n) {
        return array[n * 5 + 3];
    }

    public static final int getLineAdvance(final short[] array, final int n) {
        return array[n * 5 + 4];
    }

    public static void setDelimiter(final char delimiter) {
        _delimiter = '|';
    }

    private int getGlyphIndex(final int n) {
        int n3 = 2;
        int n4 = 1;
        if (this._pMapCharInt == null && this._pMapCharShort == null) {
            Graphics.log("ERROR: _pMapCharInt and _pMapCharShort are null!!! Did you set the Char Map?");
            n4 = 0;
        } else {
            final int n5 = n % this._charMapSize;
            final int n6 = this._hashTable[n5];
            if (this._pMapCharInt != null) {
                if (this._pMapCharInt[n6] == n) {
                    n4 = this._pMapCharInt[n6 + 1];
                } else {
                    final int n7 = this._hashTable[n5 + 1] - this._hashTable[n5];
                    while (n3 < n7 && this._pMapCharInt[n6 + n3] != n) {
                        n3 += 2;
                    }
                    if (n3 < n7) {
                        n4 = this._pMapCharInt[n3 + n6 + 1];
                    }
                }
            } else if (this._pMapCharShort[n6] == n) {
                n4 = this._pMapCharShort[n6 + 1];
            } else {
                final int n8 = this._hashTable[n5 + 1] - this._hashTable[n5];
                while (n3 < n8 && this._pMapCharShort[n6 + n3] != n) {
                    n3 += 2;
                }
                if (n3 < n8) {
                    n4 = this._pMapCharShort[n3 + n6 + 1];
                }
            }
        }
        return n4;
    }

    private void applyColor() {
        if (this.hasExtraFlag(16777216)) {
            if (this.getPaletteType(0, this.getPaletteIndex()) == 1) {
                Canvas.setBlendMode(5);
                final int paletteRefData = this.getPaletteRefData(0, this.getPaletteIndex());
                Canvas.setColorRGBA(paletteRefData >> 16 & 0xFF, paletteRefData >> 8 & 0xFF, paletteRefData & 0xFF, Canvas.colorA);
            } else {
                Canvas.setBlendMode(0);
                Canvas.setColorRGBA(255, 255, 255, Canvas.colorA);
            }
        }
    }

    public static final int getMaxLineWidth() {
        return _maxWidth;
    }

    public final void drawString(final String s, final int n, final int n2, final int n3) {
        this.drawTextInternal(s, n, n2, n3, true);
    }

    public final void computeTextWidth(final String s) {
        this.computeMaxWidth(s, null);
    }

    public final void setLineSpacing(final int lineSpacing) {
        this._lineSpacing = lineSpacing;
    }

    public final void setSpaceWidth(final int spaceWidth) {
        this._spaceWidth = spaceWidth;
    }

    public final void setCharSpacing(final int charSpacing) {
        this._charSpacing = charSpacing;
    }

    public final int getBaseLineHeight() {
        return this._baseLineHeight;
    }

    public final int getLineSpacing() {
        return this._lineSpacing;
    }

    public final void computeLineSpacing() {
        this._lineSpacing = this.getModuleOffsetY(0, 2) - this.getModuleOffsetY(0, 1);
    }

    public final int getLineHeight() {
        return this._baseLineHeight;
    }
}
