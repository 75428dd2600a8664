/*
 * Holds the AssetManager and two files in one directory, settings.xml and log.txt, and moves
 * settings and log text between them and memory. setDirectory must run before loadSettings,
 * saveSettings or flushLog, and setAssets must run before assetExists or any caller of getAssets.
 * Loading returns the root XML element or null, saving checks the XML before overwriting, and
 * flushing appends the logger's text.
 */
package com.lorlezo.puzzlegame.storage;

import android.content.res.AssetManager;

import com.lorlezo.puzzlegame.level.Settings;
import com.lorlezo.puzzlegame.util.Logger;
import com.lorlezo.puzzlegame.util.XmlParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SettingsStore {
    private AssetManager assets;

    private final Logger logger;

    private File settingsFile;
    private File logFile;

    public SettingsStore(Logger logger) {
        this.logger = logger;
    }

    private Element parseSettings(File file) {
        // File.length is also 0 for a missing file, so a missing or empty file gives null without
        // logging.
        if (file.length() == 0L) {
            return null;
        } else {
            BufferedReader reader = null;
            StringBuilder builder = new StringBuilder();
            Element settings = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String line = reader.readLine();
                while (line != null) {
                    // Lines are joined with no separator, so line breaks are dropped before
                    // parsing.
                    builder.append(line);
                    line = reader.readLine();
                }
                reader.close();
                Document doc = XmlParser.parse(builder.toString());
                settings = doc.getDocumentElement();
            } catch (Exception e) {
                logger.log("Failed to load file");
                logger.logException(e);
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
            return settings;
        }
    }

    public boolean assetExists(String fileName) {
        InputStream stream = null;
        boolean exists = false;
        try {
            // Existence is judged by whether open succeeds, and the stream is closed right away.
            stream = assets.open(fileName);
            exists = true;
        } catch (IOException e) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return exists;
    }

    public AssetManager getAssets() {
        return assets;
    }

    public Element loadSettings() {
        return parseSettings(settingsFile);
    }

    public void saveSettings(Settings settings) {
        BufferedWriter writer = null;
        String xml = settings.toXml();
        try {
            // only write the settings when they parse as XML
            XmlParser.parse(xml);
            // FileWriter truncates the file on open, so checking first keeps the previous file
            // when the XML does not parse.
            writer = new BufferedWriter(new FileWriter(settingsFile));
            writer.write(xml);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            // Failures are logged, not thrown, so callers cannot tell whether the save happened.
            logger.logException(e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public void setAssets(AssetManager assets) {
        this.assets = assets;
    }

    public void setDirectory(File directory) {
        // Only builds the paths; nothing is created on disk here.
        settingsFile = new File(directory, "settings.xml");
        logFile = new File(directory, "log.txt");
    }

    public void flushLog() {
        // Skips opening the file when there is nothing to write.
        if (logger.getText().length() == 0) {
            return;
        }

        BufferedWriter writer = null;
        try {
            // Append mode keeps earlier flushes. The logger is cleared only once the text has
            // reached the file at close, so that text is retried on the next flush.
            writer = new BufferedWriter(new FileWriter(logFile, true));
            writer.write(logger.getText());
            writer.close();
            logger.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
