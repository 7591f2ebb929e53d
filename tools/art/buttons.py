#!/usr/bin/env python3
"""Placeholder art for the translate row's buttons: a solid rounded square with its word in white
(5x7 pixel letters), written as PNG with zlib/struct only. Run from the project root."""
import struct, zlib

FONT = {  # 5x7 letters, one string of 5 bits per row
    'A': '01110 10001 10001 11111 10001 10001 10001', 'B': '11110 10001 10001 11110 10001 10001 11110',
    'C': '01111 10000 10000 10000 10000 10000 01111', 'D': '11110 10001 10001 10001 10001 10001 11110',
    'E': '11111 10000 10000 11110 10000 10000 11111', 'F': '11111 10000 10000 11110 10000 10000 10000',
    'I': '11111 00100 00100 00100 00100 00100 11111', 'L': '10000 10000 10000 10000 10000 10000 11111',
    'O': '01110 10001 10001 10001 10001 10001 01110', 'P': '11110 10001 10001 11110 10000 10000 10000',
    'S': '01111 10000 10000 01110 00001 00001 11110', 'T': '11111 00100 00100 00100 00100 00100 00100',
    'V': '10001 10001 10001 10001 10001 01010 00100', 'X': '10001 10001 01010 00100 01010 10001 10001',
    'Y': '10001 10001 01010 00100 00100 00100 00100',
}

def png(path, word, rgb, size=48, scale=2):
    size = max(size, len(word) * 6 * scale - scale + 10)  # the word stays inside the square
    px = [[(0, 0, 0, 0)] * size for _ in range(size)]
    for y in range(2, size - 2):
        for x in range(2, size - 2):
            px[y][x] = rgb + (255,)
    w = len(word) * 6 * scale - scale
    x0, y0 = (size - w) // 2, (size - 7 * scale) // 2
    for i, ch in enumerate(word):
        for r, bits in enumerate(FONT[ch].split()):
            for c, b in enumerate(bits):
                if b == '1':
                    for dy in range(scale):
                        for dx in range(scale):
                            px[y0 + r * scale + dy][x0 + (i * 6 + c) * scale + dx] = (255, 255, 255, 255)
    raw = b''.join(b'\0' + bytes(v for p in row for v in p) for row in px)
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

D = 'src/main/res/drawable/'
png(D + 'btn_trash.png', 'DEL', (229, 57, 53))
png(D + 'btn_favorite_off.png', 'FAV', (158, 158, 158))
png(D + 'btn_favorite_on.png', 'FAV', (249, 168, 37))
png(D + 'btn_phonetic.png', 'ABC', (123, 31, 162))
png(D + 'btn_copy.png', 'COPY', (30, 136, 229))
png(D + 'btn_speak.png', 'SAY', (67, 160, 71))
png(D + 'btn_edit.png', 'EDIT', (245, 124, 0))
png(D + 'btn_close.png', 'X', (97, 97, 97))
