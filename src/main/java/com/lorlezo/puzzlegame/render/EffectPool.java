/*
 * Preallocates 50 particles and 1000 sprites so effects can reuse these objects; reset deactivates
 * all of them without freeing any.
 */
package com.lorlezo.puzzlegame.render;

public class EffectPool {
    private final Particle[] particles;
    private final Sprite sprites[];

    public EffectPool() {
        particles = new Particle[50];
        for (int i = 0; i < particles.length; i++) {
            particles[i] = new Particle();
        }

        sprites = new Sprite[1000];
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = new Sprite(null, 0, 0, 0);
        }
    }

    /**
     * Only the active flags change; every other field keeps its old value.
     */
    public void reset() {
        for (Particle p : particles) {
            p.active = false;
        }
        for (Sprite s : sprites) {
            s.active = false;
        }
    }
}
