#!/usr/bin/env python3
"""Writes src/main/resources/speed.dat and anim.dat, the motion and animation data that
MotionData.loadData and Player.loadAnimations read. Run by hand from the project root:
    python3 tools/make_data.py
Big-endian: an array is an int count and that many shorts; a matrix is an int row count, then
per row an int length and its shorts. Sprite frame f is facing f (0 up, clockwise to 7)."""
import struct

DIRS = [(0, -1), (1, -1), (1, 0), (1, 1), (0, 1), (-1, 1), (-1, 0), (-1, -1)]
MOVE_CODES = [1, 9, 8, 10, 2, 6, 4, 5]  # MotionData.dirOrder
LOOPS = [8, 6, 1, 4, 1, 14, 3, 3, 2, 1, 3, 2, 1]  # animEntry[0] of Player.animTable


def array(values):
    return struct.pack('>i', len(values)) + b''.join(struct.pack('>h', v) for v in values)


def matrix(rows):
    return struct.pack('>i', len(rows)) + b''.join(array(row) for row in rows)


def cell(v, low, high):
    return (min(max(v, low), high) - 6) // 8


def table(target):
    """Three blocks of 8 rows of 8 (cell x, cell y) pairs: the spot to run to for a carrier at
    column c, row r of its third (x = 16 c + 24, y = 32 r + 16 within the third)."""
    out = []
    for block in range(3):
        for r in range(8):
            for c in range(8):
                tx, ty = target(16 * c + 24, 32 * r + 16)
                out += [cell(tx, 22, 138), cell(ty, 22, 278)]
    return out


def across(x, gap):
    return x + gap if x < 80 else x - gap


# Ball offset from its carrier for each frame: 4 ahead, scaled to 6 by the loader.
speeds = [v * 4 for d in DIRS for v in d]
# Bumping into another player: step round it, to the side away from the own facing.
speed_table = [[MOVE_CODES[(to + (6 if (to - f) & 7 <= 4 else 2)) & 7] for to in range(8)] for f in range(8)]
# Attack third (y 0..104): the attacker runs ahead of the carrier, across the pitch.
pass_table = table(lambda x, y: (across(x, 32), y - 24))
# Defence third (y 194..300): the defender drops goal-side of the carrier, towards the middle.
shoot_table = table(lambda x, y: ((x + 80) // 2, 194 + y + 24))
# Middle third (y 105..193): the midfielder runs level with the carrier, across the pitch.
cross_table = table(lambda x, y: (across(x, 40), 105 + y - 24))
# Tackles by the bearing to the other player relative to the own facing: from the front the
# first player wins, from behind the second, from the side the moving one beats one standing.
outcome = {0: 1, 1: 1, 7: 1, 3: -1, 4: -1, 5: -1, 2: 2, 6: 2}
tackle_table = [outcome[rel] for facings in range(8) for rel in range(8)]

with open('src/main/resources/speed.dat', 'wb') as f:
    f.write(array([]) + array(speeds) + matrix(speed_table) + array(pass_table)
            + array(shoot_table) + array(cross_table) + array(tackle_table))
with open('src/main/resources/anim.dat', 'wb') as f:
    f.write(b''.join(matrix([[facing] * loops for facing in range(8)]) for loops in LOOPS))
