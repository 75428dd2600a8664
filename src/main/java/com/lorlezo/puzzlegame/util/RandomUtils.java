package com.lorlezo.puzzlegame.util;

import java.util.Random;

public class RandomUtils {
    private static final Random random = new Random();

    /**
     * Returns a value from 0 to n - 1.
     */
    public static int below(int n) {
        return random.nextInt(n);
    }

    /**
     * Returns a value from a to b, both included.
     */
    public static int between(int a, int b) {
        return a + random.nextInt(b - a + 1);
    }
}
