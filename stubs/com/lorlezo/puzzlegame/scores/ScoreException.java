package com.lorlezo.puzzlegame.scores;

/**
 * Stand-in: the failure of a call to the game's score server, which is not part of this project.
 */
public class ScoreException extends Exception {
    public ScoreException(String message) {
        super(message);
    }
}
