/*
 * Holds a rectangular cell grid and its four quarter-turn rotations, which the constructor builds
 * once, so rotate only steps an index and swaps shape. Each change of shape recomputes the preview
 * size at 12 pixels per cell and the board size at 32 pixels per cell. Position, velocity, target
 * and state are driven by Board and PieceManager.
 */
package com.lorlezo.puzzlegame.game;

public class Piece {
    public int index;

    private final int[][][] rotations;
    private int rotation;

    public int[][] shape;
    public int[][] baseShape;

    public boolean fits;

    public int displayWidth;
    public int displayHeight;

    public int pixelWidth;
    public int pixelHeight;

    public double posX, posY;
    public double velocityX, velocityY;
    public int targetX, targetY;
    // 0 resting, 2 moving back to its slot, 3 placed on the board
    public int state;

    public Piece(int[][] shape, int index) {
        this.index = index;
        rotations = new int[4][][];
        // Rotation 0 is the caller's array itself, while baseShape is a row-by-row copy that later
        // changes to that array do not reach.
        rotations[0] = shape;
        baseShape = new int[shape.length][];
        for (int y = 0; y < shape.length; y++) {
            baseShape[y] = new int[shape[y].length];
            for (int x = 0; x < shape[y].length; x++) {
                baseShape[y][x] = shape[y][x];
            }
        }
        // each rotation is the previous one turned a quarter clockwise
        for (int i = 1; i < 4; i++) {
            // Width comes from row 0, so all rows are expected to have equal length.
            int width = rotations[i - 1][0].length;
            int height = rotations[i - 1].length;
            rotations[i] = new int[width][];
            for (int j = 0; j < rotations[i].length; j++) {
                rotations[i][j] = new int[height];
            }
            for (int yt = 0; yt < rotations[i - 1].length; yt++) {
                for (int xt = 0; xt < rotations[i - 1][yt].length; xt++) {
                    // Cell (yt, xt) moves to row xt, column height-1-yt: in a 2-row, 3-column
                    // shape, cell (0, 2) lands at (2, 1) of the 3-row, 2-column result.
                    rotations[i][xt][(height - 1) - yt] = rotations[i - 1][yt][xt];
                }
            }
        }
        this.shape = rotations[0];
        displayWidth = this.shape[0].length * 12;
        displayHeight = this.shape.length * 12;

        pixelWidth = this.shape[0].length * 32;
        pixelHeight = this.shape.length * 32;
    }

    public void rotate(boolean clockwise) {
        if (clockwise) {
            rotation++;
            if (rotation > 3) {
                rotation = 0;
            }
        } else {
            rotation--;
            if (rotation < 0) {
                rotation = 3;
            }
        }

        shape = rotations[rotation];

        displayWidth = shape[0].length * 12;
        displayHeight = shape.length * 12;
        pixelWidth = shape[0].length * 32;
        pixelHeight = shape.length * 32;
    }
}
