/*
 * Parses a level layout of up to 8 rows of space-separated integers, where each positive number
 * marks the cells of one piece. The constructor builds one Piece for each number from 1 to the
 * largest one found, cropped to that piece's bounding box. It also records the box's top-left
 * cell, so callers can put piece index i (0-based) back in place with getOriginX and getOriginY.
 */
package com.lorlezo.puzzlegame.level;

import com.lorlezo.puzzlegame.game.Piece;

public class LevelMap {
    private final int levelId;
    private final int[][] tiles;
    private final int[] originX;
    private final int[] originY;
    private final Piece[] pieces;

    public LevelMap(String text, int levelId) {
        this.levelId = levelId;
        // The grid is fixed at 8 by 8: text with more than 8 rows or 8 values in a row throws
        // ArrayIndexOutOfBoundsException, and cells that are not given stay 0.
        tiles = new int[8][8];

        String[] lines = text.split("\n");
        int targetLine = 0;
        int maxIndex = 0;
        for (String line : lines) {
            tiles[targetLine] = new int[8];
            String[] parts = line.split(" ");
            int targetIndex = 0;
            for (String part : parts) {
                int value = Integer.parseInt(part);
                tiles[targetLine][targetIndex] = value;
                if (value > maxIndex) maxIndex = value;
                targetIndex ++;
            }
            targetLine ++;
        }

        // Piece numbers are 1-based in the text but stored 0-based, so number k lands at index k-1
        // in pieces and in both origin arrays.
        pieces = new Piece[maxIndex];
        originX = new int[maxIndex];
        originY = new int[maxIndex];
        for (int i = 0; i < maxIndex; i++) {
            pieces[i] = buildPiece(i + 1);
        }
    }

    private Piece buildPiece(int index) {
        int maxX = 0;
        int maxY = 0;
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;

        // Finds the bounding box of all cells that hold index; for example cells (x 2, y 1), (3,
        // 1) and (3, 2) give minX 2, maxX 3, minY 1 and maxY 2.
        for (int y = 0; y < 8; y ++) {
            for (int x = 0; x < 8; x++) {
                if (tiles[y][x] == index) {
                    if (x < minX) minX = x;
                    if (y < minY) minY = y;
                    if (x > maxX) maxX = x;
                    if (y > maxY) maxY = y;
                }
            }
        }

        // That example gives a 2x2 map whose local cell (x 0, y 1) is 0, because grid cell (2, 2)
        // holds another value.
        int width = 1 + maxX - minX;
        int height = 1 + maxY - minY;
        int[][] pieceMap = new int[height][];
        for (int y = 0; y < height; y++) {
            pieceMap[y] = new int[width];
            for (int x = 0; x < width; x++) {
                pieceMap[y][x] = tiles[y + minY][x + minX] == index ? index : 0;
            }
        }
        originX[index - 1] = minX;
        originY[index - 1] = minY;

        return new Piece(pieceMap, index);
    }

    /**
     * The index is 0-based, one less than the piece number in the text.
     */
    public int getOriginX(int index) {
        return originX[index];
    }

    public int getOriginY(int index) {
        return originY[index];
    }

    public int getLevelId() {
        return levelId;
    }

    public Piece[] getPieces() {
        return pieces;
    }


}
