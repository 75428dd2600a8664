/*
 * Arranges unplaced pieces in slots of 120 pixels, three per row from originX, originY, centering
 * each piece's preview box in its slot and recording that spot as its target. animate moves pieces
 * in state 2 back toward their targets and sets them to 0 on arrival. setPieces fills slots by
 * array order, while layout rotates each unplaced piece and fills slots by its 1-based index.
 */
package com.lorlezo.puzzlegame.game;

import com.lorlezo.puzzlegame.util.RandomUtils;

public class PieceManager {
    public Piece[] pieces;

    public int originX;
    public int originY;

    public PieceManager(int x, int y) {
        originX = x;
        originY = y;
    }

    public void animate() {
        for (Piece piece : pieces) {
            if (piece.state == 2) {
                // A heading is computed only when velocity is zero, as Board.attachPiece leaves
                // it. Dividing by the Manhattan distance gives steps of 48 pixels in total, so an
                // offset of (30, -90) gives (12, -36).
                if (piece.velocityX == 0 && piece.velocityY == 0) {
                    piece.velocityX = piece.targetX - piece.posX;
                    piece.velocityY = piece.targetY - piece.posY;
                    double dist = Math.abs(piece.velocityX) + Math.abs(piece.velocityY);
                    if (dist != 0) {
                        piece.velocityX /= dist;
                        piece.velocityY /= dist;
                    } else {
                        // Already on target: velocity stays zero and the check below snaps the
                        // piece at once.
                        piece.velocityX = piece.velocityY = 0;
                    }
                    piece.velocityX *= 48;
                    piece.velocityY *= 48;
                }

                piece.posX = piece.posX + piece.velocityX;
                piece.posY = piece.posY + piece.velocityY;
                // Snaps to the target once the piece is within one step on both axes.
                if (Math.abs(piece.posX - piece.targetX) <= Math.abs(piece.velocityX)) {
                    if (Math.abs(piece.posY - piece.targetY) <= Math.abs(piece.velocityY)) {
                        piece.posX = piece.targetX;
                        piece.posY = piece.targetY;
                        piece.state = 0;
                    }
                }
            }
        }
    }

    public void layout(boolean clockwise) {
        for (Piece piece : pieces) {
            if (piece.state != 3) {
                piece.rotate(clockwise);
                piece.posX = originX + (((piece.index - 1) % 3) * 120);
                piece.posY = originY + (((piece.index - 1) / 3) * 120);
                // Centers the piece in its 120-pixel slot, so a preview 36 wide is offset by 60 -
                // 18 = 42.
                piece.posX = piece.posX + ((60 - (piece.displayWidth / 2)));
                piece.posY = piece.posY + ((60 - (piece.displayHeight / 2)));
                piece.targetX = (int)piece.posX;
                piece.targetY = (int)piece.posY;
            }
        }
    }

    public void setPieces(Piece[] pieces, boolean shuffle) {
        this.pieces = pieces;
        int handCount = 0;
        for (Piece p : pieces) {
            if (shuffle) {
                int turns = RandomUtils.below(4);
                for (int i = 0; i < turns; i++) {
                    p.rotate(true);
                }
            }
            p.posX = originX + ((handCount % 3) * 120);
            p.posY = originY + ((handCount / 3) * 120);
            p.posX = p.posX + ((60 - (p.displayWidth / 2)));
            p.posY = p.posY + ((60 - (p.displayHeight / 2)));
            p.targetX = (int)p.posX;
            p.targetY = (int)p.posY;
            handCount++;
        }
    }
}
