#!/usr/bin/env python3
"""Rewrites support-library class names to their AndroidX names in .class files (what AGP's
Jetifier does for an AAR built against the support library). Usage: jetify.py DIR_OR_CLASS..."""
import os, struct, sys

MAP = [(b"android/support/v7/widget/", b"androidx/recyclerview/widget/"),
       (b"android/support/annotation/", b"androidx/annotation/"),
       (b"android/support/v4/util/ArrayMap", b"androidx/collection/ArrayMap")]
SIZES = {7: 2, 8: 2, 3: 4, 4: 4, 5: 8, 6: 8, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}

def rewrite(data):
    out = bytearray(data[:10])
    count = struct.unpack(">H", data[8:10])[0]
    i, idx, changed = 10, 1, False
    while idx < count:
        tag = data[i]
        if tag == 1:
            n = struct.unpack(">H", data[i + 1:i + 3])[0]
            s = data[i + 3:i + 3 + n]
            for a, b in MAP:
                if a in s:
                    s, changed = s.replace(a, b), True
            out += bytes([1]) + struct.pack(">H", len(s)) + s
            i += 3 + n
        else:
            size = SIZES[tag]
            out += data[i:i + 1 + size]
            i += 1 + size
        idx += 2 if tag in (5, 6) else 1
    out += data[i:]
    return bytes(out), changed

for root in sys.argv[1:]:
    files = [root] if root.endswith(".class") else [os.path.join(d, f) for d, _, fs in os.walk(root) for f in fs if f.endswith(".class")]
    for p in files:
        with open(p, "rb") as fh:
            new, changed = rewrite(fh.read())
        if changed:
            with open(p, "wb") as fh:
                fh.write(new)
