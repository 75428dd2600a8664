package com.lorlezo.puzzlegame.placement;

import java.util.ArrayList;
import java.util.List;

public class CandidateQueue {
    private boolean active;
    private final List<Candidate> pending;

    public CandidateQueue() {
        pending = new ArrayList<>();
    }

    public synchronized void enqueue(Candidate candidate) {
        pending.add(candidate);
    }

    /**
     * Empties the queue and returns a copy of the candidate enqueued last, so earlier ones are
     * discarded. With nothing pending it returns -500 origins and dragging false.
     */
    public synchronized Candidate drainMerged() {
        Candidate result = new Candidate();
        result.originX = -500;
        result.originY = -500;

        while (!pending.isEmpty()) {
            Candidate candidate = pending.remove(0);
            result.originX = candidate.originX;
            result.originY = candidate.originY;
            result.dragging = candidate.dragging;
            result.dragX = candidate.dragX;
            result.dragY = candidate.dragY;
        }
        return result;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
