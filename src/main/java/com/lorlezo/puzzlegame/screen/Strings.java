package com.lorlezo.puzzlegame.screen;

/**
 * One language ships, so a text translates to itself.
 */
public class Strings {
    public static String translate(String text) {
        return text;
    }
}
