/*
 * Reads text from the app's assets through the AssetManager held by SettingsStore, either a whole
 * asset line by line or one named entry of a zip asset. I/O failures are rethrown as
 * CrashReportException, while failures on close are ignored.
 */
package com.lorlezo.puzzlegame.storage;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.lorlezo.puzzlegame.crashreport.CrashReportException;

public class AssetTextReader {
    private final SettingsStore store;

    public AssetTextReader(SettingsStore store) {
        this.store = store;
    }

    public String readAsset(String fileName) throws CrashReportException {
        BufferedReader reader = null;
        try {
            // getAssets returns null until SettingsStore.setAssets is called. Decoding uses the
            // platform default charset.
            reader = new BufferedReader(new InputStreamReader(store.getAssets().open(fileName)));
            String line = reader.readLine();
            StringBuilder builder = new StringBuilder();
            while (line != null) {
                // readLine drops each line ending, so \r\n becomes \n, a last line gains a
                // newline, and an empty asset yields an empty string.
                builder.append(line + "\n");
                line = reader.readLine();
            }
            return builder.toString();
        } catch (IOException e) {
            throw new CrashReportException(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public String readZipEntry(String fileName, String entryName) throws CrashReportException {
        ZipInputStream stream = null;
        String ret = null;
        try {
            stream = new ZipInputStream(store.getAssets().open(fileName));
            ZipEntry entry = stream.getNextEntry();
            while (entry != null) {
                // The first entry with an exact name match wins, and when none matches the result
                // stays null.
                if (entry.getName().equals(entryName)) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int read;
                    // ZipInputStream reads only the current entry and returns -1 at its end.
                    while ((read = stream.read(buffer, 0, buffer.length)) != -1) {
                        bos.write(buffer, 0, read);
                    }
                    bos.flush();
                    byte[] decompressed = bos.toByteArray();
                    ret = new String(decompressed);
                    break;
                }

                entry = stream.getNextEntry();
            }
        } catch (IOException e) {
            throw new CrashReportException(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return ret;
    }
}
