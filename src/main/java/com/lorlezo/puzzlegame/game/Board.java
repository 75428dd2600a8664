/*
 * Places pieces on an 8 by 8 grid of 32-pixel cells anchored at originX, originY. checkFits
 * records on a piece whether its non-zero cells land inside the grid on empty cells. attachPiece
 * uses that result either to send the piece back or to snap it to a cell and mark the board as
 * waiting, and the next update locks it into cells. stamp fills the separate pieceCells grid and
 * counts its calls, and reset clears both grids.
 */
package com.lorlezo.puzzlegame.game;

import com.lorlezo.puzzlegame.render.EffectPool;

public class Board {
    // 0 idle, 1 piece waiting to be locked in, 2 board completely filled
    private int state;

    private Piece activePiece;

    public int originX;
    public int originY;

    /**
     * Locked piece values by row then column, with 0 meaning empty.
     */
    public final int[][] cells;
    /**
     * Filled only by stamp and independent of cells and state.
     */
    public final int[][] pieceCells;

    private int placedCount;

    public Board(int originX, int originY, EffectPool effects) {
        this.originX = originX;
        this.originY = originY;

        cells = new int[8][8];
        pieceCells = new int[8][8];
    }

    private void lockPiece() {
        // Recovers the cell that attachPiece snapped to: with originX 100 and column 3 the piece
        // sits at 197, and (197 - 100) / 32 is 3.
        int startX = (int)(activePiece.posX - originX) / 32;
        int startY = (int)(activePiece.posY - originY) / 32;
        for (int py = 0; py < activePiece.shape.length; py++) {
            for (int px = 0; px < activePiece.shape[0].length; px++) {
                if (activePiece.shape[py][px] != 0) {
                    // Writes without bounds checks, so the piece must have passed checkFits at
                    // this position.
                    cells[py + startY][px + startX] = activePiece.shape[py][px];
                }
            }
        }

        activePiece = null;

        // stays 2 only when no empty cell is left
        state = 2;
        // Returns at the first empty cell, which resets state to 0.
        for (int y = 0; y < cells.length; y++) {
            for (int x = 0; x < cells[0].length; x++) {
                if (cells[y][x] == 0) {
                    state = 0;
                    return;
                }
            }
        }
    }

    public void attachPiece(Piece piece) {
        // fits comes from an earlier checkFits call. Zeroing velocity lets PieceManager.animate
        // compute a fresh heading toward the slot target.
        if (!piece.fits) {
            piece.velocityX = piece.velocityY = 0;
            piece.state = 2;
        } else {
            int x = (int)piece.posX;
            int y = (int)piece.posY;

            // The cast truncates toward zero, so a piece up to 31 pixels left of or above the grid
            // still maps to column or row 0.
            int cellX = (x - originX) / 32;
            int cellY = (y - originY) / 32;

            // snap to the grid cell
            piece.posX = cellX * 32 + originX + 1;
            piece.posY = cellY * 32 + originY + 1;

            piece.state = 3;

            activePiece = piece;

            // Locking waits for the next update call.
            state = 1;
        }
    }

    public void checkFits(Piece piece) {
        int startX = (int)(piece.posX - originX) / 32;
        int startY = (int)(piece.posY - originY) / 32;

        boolean fits = false;
        if (startY >= 0 && startX >= 0) {
            fits = true;
            search:
            for (int py = 0; py < piece.shape.length; py++) {
                for (int px = 0; px < piece.shape[0].length; px++) {
                    if (piece.shape[py][px] != 0) {
                        // Only non-zero cells are tested, so empty border cells of a shape may
                        // hang past the grid.
                        if (py + startY >= cells.length) {
                            fits = false;
                            break search;
                        }
                        if (px + startX >= cells[0].length) {
                            fits = false;
                            break search;
                        }
                        if (cells[py + startY][px + startX] != 0) {
                            fits = false;
                            break search;
                        }
                    }
                }
            }
        }

        piece.fits = fits;
    }

    public void update() {
        if (state == 1) {
            lockPiece();
        }
    }

    public int getPlacedCount() {
        return placedCount;
    }

    public int getState() {
        return state;
    }

    /**
     * Clears matching values from cells only, leaving pieceCells and state unchanged.
     */
    public void removeValue(int value) {
        for (int y = 0; y < cells.length; y++) {
            for (int x = 0; x < cells[0].length; x++) {
                if (cells[y][x] == value) {
                    cells[y][x] = 0;
                }
            }
        }
    }

    public void reset() {
        state = 0;

        for (int y = 0; y < cells.length; y++) {
            for (int x = 0; x < cells[0].length; x++) {
                cells[y][x] = 0;
            }
        }
        for (int y = 0; y < pieceCells.length; y++) {
            for (int x = 0; x < pieceCells[0].length; x++) {
                pieceCells[y][x] = 0;
            }
        }
        placedCount = 0;
    }

    public void stamp(int startX, int startY, int[][] shape) {
        for (int y = 0; y < shape.length; y++) {
            for (int x = 0; x < shape[0].length; x++) {
                if (shape[y][x] != 0) {
                    pieceCells[startY + y][startX + x] = shape[y][x];
                }
            }
        }
        // Counts stamp calls, not cells written.
        placedCount++;
    }
}
