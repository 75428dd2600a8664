package com.lorlezo.puzzlegame.collision;

import com.lorlezo.puzzlegame.ui.Button;
import com.lorlezo.puzzlegame.ui.Point;

public class PieceCollision extends RectOverlap {
    public static boolean canPlace(Button piece, Point tile) {
        // An occupied tile always refuses. Otherwise the piece must be enabled and overlap the
        // tile, which is taken as a fixed 5x5 square.
        if (tile.blocked) return false;
        int x1 = piece.x;
        int y1 = piece.y;
        int w1 = piece.width;
        int h1 = piece.height;
        int x2 = tile.x;
        int y2 = tile.y;
        int w2 = 5;
        int h2 = 5;
        return !piece.disabled && overlaps(x1, y1, w1, h1, x2, y2, w2, h2);
    }
}
