package com.lorlezo.puzzlegame.ads;

/**
 * Stand-in for the advert service, which is not part of this project: it shows nothing and
 * reports at once that an advert loaded, closed or rewarded the player.
 */
public class Adverts {
    public void load(Runnable loaded) {
        loaded.run();
    }

    public void showInterstitial(Runnable closed) {
        closed.run();
    }

    public void showRewarded(Runnable rewarded, Runnable closed) {
        rewarded.run();
        closed.run();
    }
}
