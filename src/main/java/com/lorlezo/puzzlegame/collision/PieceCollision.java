package com.lorlezo.puzzlegame.collision;

import com.lorlezo.puzzlegame.ui.Button;
import com.lorlezo.puzzlegame.ui.Point;

public class PieceCollision extends RectOverlap {
    public static boolean isPressed(Button button, Point touch) {
        // A moving touch never presses. Otherwise the button must be enabled and overlap the
        // touch, which is taken as a fixed 5x5 square.
        if (touch.dragging) return false;
        return !button.disabled && overlaps(button.x, button.y, button.width, button.height, touch.x, touch.y, 5, 5);
    }
}
