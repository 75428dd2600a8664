/*
 * Loads bitmap fonts, from a JSON glyph list and their atlas textures, into glyph maps keyed by
 * size and font slot, then draws text through a fixed-size command queue. Callers run load first,
 * then queueText while building a frame, and flushQueue to render the commands and empty the
 * queue. wrapText uses the same glyph metrics to break long text into lines and pages ahead of
 * drawing. Text is laid out one glyph at a time: a visible character moves the pen by its width
 * minus a small overlap, a space by its full width, and characters that have no glyph are skipped.
 */
package com.lorlezo.puzzlegame.render;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.lorlezo.puzzlegame.storage.SettingsStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FontRenderer {
    private Map<Integer, Glyph>[] glyphs20;
    private Map<Integer, Glyph>[] glyphs30;
    private Map<Integer, Glyph>[] glyphs40;
    private Map<Integer, Glyph>[] glyphsExtra;
    /**
     * Fixed pool of 60 pending draw commands; queueText drops anything beyond that until
     * flushQueue sets the count back to 0.
     */
    private final TextCommand[] entries;
    private int queued;
    private int maxQueued;
    private Canvas renderer;
    private QuadBuffer quad;
    /**
     * Fraction of glyph entries processed by load, from 0 to 1, set through a static synchronized
     * setter.
     */
    private static double loadProgress;
    /**
     * spacingLarge insets aligned text from the edges of its bounds; spacingSmall (size 20) or
     * spacingMedium (every other size) is taken off each non-space glyph's advance.
     */
    private final int spacingLarge = 5;
    private final int spacingSmall = 2;
    private final int spacingMedium = 3;

    public FontRenderer(Canvas renderer) {
        this.renderer = renderer;
        entries = new TextCommand[60];
    }

    private void drawString(int fontIndex, int color, String text, int size, int dx, int dy, float alpha) {
        float cr = 255;
        float cg = 255;
        float cb = 255;

        Map<Integer, Glyph> glyphs;
        // Sizes other than 20 and 40 fall back to the size-30 maps, so any unknown size renders at
        // 30.
        switch (size) {
            case 20:
                glyphs = glyphs20[fontIndex];
                break;
            case 40:
                glyphs = glyphs40[fontIndex];
                break;
            default:
                glyphs = glyphs30[fontIndex];
                break;
        }
        // Color index 0 is black, 2 to 4 are fixed RGB triples on a 0..255 scale, and any other
        // index, including 1, stays white.
        switch (color) {
            case 0:
                cr = 0;
                cg = 0;
                cb = 0;
                break;
            case 2:
                cr = 239;
                cg = 83;
                cb = 80;
                break;
            case 3:
                cr = 102;
                cg = 187;
                cb = 106;
                break;
            case 4:
                cr = 66;
                cg = 165;
                cb = 245;
                break;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            Glyph glyph = glyphs.get((int) c);
            if (glyph == null) continue;

            quad.setGlyph(glyph);
            renderer.setAlpha(alpha);
            renderer.setColor(cr, cg, cb, 1);
            renderer.draw(quad, dx, dy);
            // For example at size 20, a glyph 12 wide moves the pen 10 pixels, while a space 6
            // wide moves it the full 6.
            dx += c == ' ' ? glyph.width : (glyph.width - (size == 20 ? spacingSmall : spacingMedium));
        }
    }

    public static synchronized void setLoadProgress(double value) {
        loadProgress = value;
    }

    public void queueText(int fontIndex, int colorIndex, String text, int size, Bounds bounds, int hAlign, int vAlign, float alpha, Bounds clip) {
        // Once 60 commands are waiting, further text is dropped until the next flush.
        if (queued >= entries.length) return;
        queued++;
        // queued has already been raised, so the command goes into the slot at the old count.
        entries[queued - 1] = new TextCommand(fontIndex, colorIndex, text, size, bounds, hAlign, vAlign, alpha, clip);
        if (queued > maxQueued) {
            maxQueued = queued;
        }
    }

    // Lines are separated by '\n', pages by '|'; the result is split into pages.
    public String[] wrapText(int fontIndex, String text, int size, Bounds bounds) {
        // Null text gives a single empty page.
        if (text == null) return new String[] {""};

        Map<Integer, Glyph> glyphs;
        switch (size) {
            case 20:
                glyphs = glyphs20[fontIndex];
                break;
            case 40:
                glyphs = glyphs40[fontIndex];
                break;
            default:
                glyphs = glyphs30[fontIndex];
                break;
        }

        int width = bounds.width;

        StringBuilder builder = new StringBuilder();
        String[] words = text.split(" ");
        int blocks = 0;
        int xOffset = 0;
        // The chosen font and size must have a space glyph: its width is the gap between words and
        // its height is the line height.
        int space = glyphs.get((int) ' ').width;
        int lineHeight = glyphs.get((int) ' ').height;
        // Lines break 10 pixels short of the box width.
        int limit = width - 10;
        for (String word : words) {
            int localWidth = 0;
            int newlines = 0;
            boolean overflow = false;
            // A word's width skips '|' and '\n' marks and glyphs the font lacks, and uses
            // drawString's advance rule; the space after the word is added separately.
            for (int i = 0; i < word.length(); i++) {
                char c = word.charAt(i);
                if (c == '|') {
                    overflow = true;
                    continue;
                } else if (c == '\n') {
                    newlines++;
                    continue;
                }
                Glyph glyph = glyphs.get((int) c);
                if (glyph == null) continue;
                localWidth += glyph.width - (size == 20 ? spacingSmall : spacingMedium);
            }

            // A word that would reach the limit starts a new line, unless it is first on its line
            // or begins with [image]. blocks tracks the height used on the current page, and a
            // break that leaves no room for another line becomes a page break. For example, with
            // lineHeight 20 and height 60 the first two breaks are newlines, and the third, where
            // blocks reaches 60, becomes '|', giving three lines per page.
            if (xOffset + localWidth >= limit) {
                if (!word.startsWith("[image]") && xOffset > 0) {
                    blocks += lineHeight;
                    if (blocks + lineHeight > bounds.height) {
                        builder.append("|");
                        blocks = 0;
                    } else {
                        builder.append("\n");
                    }
                    xOffset = 0;
                }
            }

            // newline points just before the word being appended, so the indexOf search below
            // finds only the '\n' characters inside this word.
            int newline = builder.length() - 1;
            builder.append(word).append(" ");
            // A word that contains '|' carries its own page break, so the line and page counters
            // restart.
            if (!overflow) {
                // Each embedded newline uses up a line; the one that fills the page becomes the
                // page break.
                if (newlines > 0) {
                    for (int i = 0; i < newlines; i++) {
                        newline = builder.indexOf("\n", newline + 1);
                        blocks += lineHeight;
                        if (blocks + lineHeight > bounds.height) {
                            builder.setCharAt(newline, '|');
                            blocks = 0;
                        }
                        xOffset = 0;
                    }
                } else {
                    // Otherwise the pen moves past the word and one space.
                    xOffset += localWidth + space;
                }
            } else {
                xOffset = 0;
                blocks = 0;
            }
        }
        // Splitting on '|' turns both written and generated page breaks into separate pages; lines
        // within a page stay joined by '\n'.
        return builder.toString().split("\\|");
    }

    public void flushQueue() {
        TextCommand[] commands = entries;
        int boxX;
        int boxY;
        Map<Integer, Glyph> glyphs;
        int maxWidth = 0;


        for (int cmd = 0; cmd < queued; cmd++) {
            // A command with null text is skipped; its slot is overwritten later because queued
            // returns to 0 at the end.
            if (commands[cmd] == null || commands[cmd].text == null) continue;


            Bounds clip = commands[cmd].clip;
            // The clip applies only while this command draws and is cleared after it.
            if (clip != null) {
                renderer.setClip(clip.x, clip.y, clip.width, clip.height);
            }
            int size = commands[cmd].size;
            String[] lines = commands[cmd].text.split("\n");
            switch (size) {
                case 20:
                    glyphs = glyphs20[commands[cmd].fontIndex];
                    break;
                case 40:
                    glyphs = glyphs40[commands[cmd].fontIndex];
                    break;
                default:
                    glyphs = glyphs30[commands[cmd].fontIndex];
                    break;
            }

            // The line advance is the height of the space glyph (code 32), the same measure that
            // wrapText uses.
            int advance = glyphs.get(32).height;

            int lineCount = lines.length;

            boxY = commands[cmd].bounds.y;
            // vAlign 0 puts the block spacingLarge below the top, 1 centers it, and any other
            // value puts it spacingLarge above the bottom; for example bounds y 100 and height 200
            // with 3 lines of advance 30, centered, start at 100 + (200 - 90) / 2 = 155.
            if (commands[cmd].vAlign == 0) {
                boxY += spacingLarge;
            } else if (commands[cmd].vAlign == 1) {
                boxY = commands[cmd].bounds.y + ((commands[cmd].bounds.height - (advance * lineCount)) / 2);
            } else {
                boxY = commands[cmd].bounds.y + commands[cmd].bounds.height - (advance * lineCount) - spacingLarge;
            }

            for (String line : lines) {
                // This first pass measures the line with drawString's advance rule, so the
                // alignment matches what is drawn.
                boxX = 0;
                for (int i = 0; i < line.length(); i++) {
                    char c = line.charAt(i);
                    Glyph glyph = glyphs.get((int) c);
                    if (glyph == null) continue;
                    boxX += c == ' ' ? glyph.width : (glyph.width - (size == 20 ? spacingSmall : spacingMedium));
                    if (boxX > maxWidth) maxWidth = boxX;
                }

                // hAlign 0 aligns left with a spacingLarge inset, 2 aligns right with the same
                // inset, and any other value centers; for example width 300 and a 100-pixel line
                // at bounds x 0 start at 100.
                if (commands[cmd].hAlign == 0) {
                    boxX = commands[cmd].bounds.x + spacingLarge;
                } else if (commands[cmd].hAlign == 2) {
                    boxX = commands[cmd].bounds.x + commands[cmd].bounds.width - boxX - spacingLarge;
                } else {
                    boxX = commands[cmd].bounds.x + ((commands[cmd].bounds.width - boxX) / 2);
                }
                drawString(commands[cmd].fontIndex, commands[cmd].colorIndex, line, size, boxX, boxY, commands[cmd].alpha);
                boxY += advance;
            }
            // Clearing the slot drops the command; together with the reset of queued, this leaves
            // the queue empty for the next frame.
            commands[cmd] = null;
            if (clip != null) {
                renderer.clearClip();
            }
        }
        queued = 0;
    }

    public void load(TextureLoader loader, SettingsStore settings) throws IOException, JSONException {
        // There are five font slots for each size, and a glyph's id field picks the slot, so ids
        // must lie in 0..4.
        glyphs20 = new HashMap[5];
        glyphs30 = new HashMap[5];
		glyphs40 = new HashMap[5];
        glyphsExtra = new HashMap[5];
        for (int i = 0; i < 5; i++) {
            glyphs20[i] = new HashMap<>();
            glyphs30[i] = new HashMap<>();
			glyphs40[i] = new HashMap<>();
            glyphsExtra[i] = new HashMap<>();
        }
        quad = new QuadBuffer();
        // The whole coordinate file is read into memory and then parsed as JSON with a top-level
        // texture array.
        InputStream is = settings.getAssets().open("gfx/font_atlas_coords.xml");
        ByteArrayOutputStream os = new ByteArrayOutputStream(512 * 1024);

        int len = 0;
        byte[] buff = new byte[1024];
        while ((len = is.read(buff, 0, 1024)) != -1) {
            os.write(buff, 0, len);
        }
        is.close();

        byte[] bytes = os.toByteArray();
        JSONObject json = new JSONObject(new String(bytes));
        JSONArray glyphsArray = json.getJSONArray("texture");

        Map<Integer, Integer> textures = new HashMap<>();

        for (int i = 0; i < glyphsArray.length(); i++) {
            JSONObject glyphObject = (JSONObject) glyphsArray.get(i);

            int id = glyphObject.getInt("id");
            int atlasID = glyphObject.getInt("atlasID");
            int character = glyphObject.getInt("character");
            int size = glyphObject.getInt("size");
            int x = glyphObject.getInt("x");
            int y = glyphObject.getInt("y");
            int w = glyphObject.getInt("w");
            int h = glyphObject.getInt("h");
            float coordX1 = (float) glyphObject.getDouble("coordX1");
            float coordY1 = (float) glyphObject.getDouble("coordY1");
            float coordX2 = (float) glyphObject.getDouble("coordX2");
            float coordY2 = (float) glyphObject.getDouble("coordY2");

            Glyph glyph = new Glyph();
            glyph.x = x;
            glyph.y = y;
            glyph.width = w;
            glyph.height = h;
            glyph.coordX1 = coordX1;
            glyph.coordY1 = coordY1;
            glyph.coordX2 = coordX2;
            glyph.coordY2 = coordY2;
            // Each atlas image is loaded once; later glyphs on the same atlas reuse the texture id
            // cached in textures.
            if (textures.containsKey(atlasID)) {
                glyph.atlasId = textures.get(atlasID);
            } else {
				int atlasId = loader.loadTexture(settings.getAssets().open("gfx/font_atlas_" + atlasID + ".png"), false);
                textures.put(atlasID, atlasId);
                glyph.atlasId = atlasId;
            }
            // Only sizes 20, 30 and 40 are stored; entries of any other size are still read, and
            // may load an atlas, but are dropped.
            Map<Integer, Glyph>[] map;
            switch (size) {
                case 20:
                    map = glyphs20;
                    break;
                case 30:
                    map = glyphs30;
                    break;
				case 40:
				    map = glyphs40;
				    break;
                default:
                    map = null;
                    break;
            }
            if (map != null) {
                map[id].put(character, glyph);
            }

            // Progress is i divided by the total, so it stays below 1 until the final call after
            // the loop.
            setLoadProgress((double) i / glyphsArray.length());
        }
        setLoadProgress(1.0f);
    }
}
