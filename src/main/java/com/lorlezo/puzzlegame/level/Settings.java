/*
 * Keeps the player's preferences, a startup counter and the best score for each level, with
 * defaults set in the constructor. load reads these values from an XML element through XmlParser
 * and counts one more startup. toXml writes the same fields back under a settings root, so a save
 * after a load stores the raised count. Scores live in a 6 x 9999 table indexed by category and
 * slot, where 0 means no score is recorded.
 */
package com.lorlezo.puzzlegame.level;

import com.lorlezo.puzzlegame.util.XmlParser;

import org.w3c.dom.Element;

public class Settings {
    private boolean firstRun;
    private boolean soundEnabled;
    private String playerName;
    private boolean hardMode;
    private final int[][] levelScores;
    private int startups;

    public Settings() {
        firstRun = true;
        soundEnabled = true;
        hardMode = false;
        // Every category gets 9999 slots up front; a category outside 0..5 or a slot outside
        // 0..9998 throws ArrayIndexOutOfBoundsException in the accessors and in load.
        levelScores = new int[6][];
        for (int i = 0; i < levelScores.length; i++) {
            levelScores[i] = new int[9999];
        }
        startups = 1;
    }

    /**
     * The index is the 0-based storage slot, unlike updateLevelScore, which takes 1-based slots.
     */
    public int getLevelScore(int category, int index) {
        return levelScores[category][index];
    }

    public String getPlayerName() {
        return playerName;
    }

    public int getStartups() {
        return startups;
    }

    public boolean isFirstRun() {
        return firstRun;
    }

    public boolean isHardMode() {
        return hardMode;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    public void load(Element parent) {
        soundEnabled = XmlParser.getBoolean("sound_enabled", parent);
        firstRun = XmlParser.getBoolean("first_run", parent);
        hardMode = XmlParser.getBoolean("hard_mode", parent);
        startups = XmlParser.getInt("startups", parent);

        Element levels = XmlParser.getChild("levels", parent);
        if (levels != null) {
            // Each entry is category_slot or category_slot_score, and the two-part form records a
            // score of 1; for example 2_7_350 sets levelScores[2][7] to 350, while 2_7 sets it to
            // 1.
            for (String entry : XmlParser.getValues("level", levels)) {
                String[] parts = entry.split("_");
                int category = Integer.parseInt(parts[0]);
                int slot = Integer.parseInt(parts[1]);
                if (parts.length == 2) levelScores[category][slot] = 1;
                else levelScores[category][slot] = Integer.parseInt(parts[2]);
            }
        }
        // The count is raised after reading, so a saved 4 becomes 5; without a load it stays at
        // the constructor's 1.
        startups++;
    }

    public void setHardMode(boolean hardMode) {
        this.hardMode = hardMode;
    }

    /**
     * Takes a 1-based slot, stored at slot-1. Its score only ever rises.
     */
    public void updateLevelScore(int category, int slot, int score) {
        // For example updateLevelScore(1, 3, 80) writes levelScores[1][2] only if that cell
        // currently holds less than 80.
        if (score > levelScores[category][slot - 1]) {
            levelScores[category][slot - 1] = score;
        }
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public String toXml() {
        StringBuilder builder = new StringBuilder();
        builder.append("<settings>");

        builder.append("<sound_enabled>");
        builder.append(soundEnabled);
        builder.append("</sound_enabled>");

        builder.append("<hard_mode>");
        builder.append(hardMode);
        builder.append("</hard_mode>");

        builder.append("<first_run>");
        builder.append(firstRun);
        builder.append("</first_run>");

        builder.append("<startups>");
        builder.append(startups);
        builder.append("</startups>");

        builder.append("<levels>");
        for (int i = 0; i < levelScores.length; i++) {
            for (int j = 0; j < levelScores[i].length; j++) {
                // Only positive scores are written, so empty slots are left out; the 0-based slot
                // written here is the same index that load reads back.
                if (levelScores[i][j] > 0) {
                    builder.append("<level>");
                    builder.append(i);
                    builder.append("_");
                    builder.append(j);
                    builder.append("_");
                    builder.append(levelScores[i][j]);
                    builder.append("</level>");
                }
            }
        }
        builder.append("</levels>");

        builder.append("</settings>");

        return builder.toString();
    }
}
