#!/usr/bin/env python3
"""Writes the app's two short tones as 8 kHz 8-bit mono WAV files (generated, no fetched sound):
res/raw/dtmf2.wav, the DTMF tone of key 2 (697 Hz + 1336 Hz), and res/raw/callvoice.wav, a ringback
tone (450 Hz, 0.8 s on, 0.4 s off)."""
import math, os, struct, wave

RATE = 8000
RAW = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "app", "src", "main", "res", "raw")


def write(name, parts):
    frames = bytearray()
    for freqs, seconds in parts:
        for i in range(int(RATE * seconds)):
            v = sum(math.sin(2 * math.pi * f * i / RATE) for f in freqs) / max(len(freqs), 1)
            frames.append(128 + int(100 * v))
    with wave.open(os.path.join(RAW, name), "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(1)
        w.setframerate(RATE)
        w.writeframes(bytes(frames))


write("dtmf2.wav", [((697, 1336), 0.15)])
write("callvoice.wav", [((450,), 0.8), ((), 0.4)])
