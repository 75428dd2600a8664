package com.lorlezo.puzzlegame.scores;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's score server, which is not part of this project. submit keeps what it
 * is given. getStatus answers the start-up licence check and always refuses.
 */
public class ScoreClient {
    private final List<int[]> submitted = new ArrayList<>();

    public synchronized void submit(int level, int stage) throws ScoreException {
        submitted.add(new int[] {level, stage});
    }

    public synchronized List<int[]> getSubmitted() {
        return new ArrayList<>(submitted);
    }

    /**
     * 1 means the server refuses the name.
     */
    public int getStatus(String name) {
        return 1;
    }
}
