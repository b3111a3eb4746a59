/*
 * Reads a zip archive one entry at a time with ZipInputStream and writes each file through a
 * shared 8 KB buffer, creating folders as needed.
 */
package com.torlelio.emoji.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a folder.
 */
public class Decompress {

    /**
     * Extracts every entry of the zip under outputDir, folders included, overwriting files that
     * are already there.
     */
    public static void unzip(String zipPath, String outputDir) throws IOException {
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            // getNextEntry moves the stream to the start of that entry's data, so the read loop
            // below copies only this entry, stopping when read returns -1 at its end.
            while ((entry = zin.getNextEntry()) != null) {
                // Entry names are joined to outputDir as relative paths, e.g. "img/a.png" under
                // "/out" gives "/out/img/a.png".
                File file = new File(outputDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parents are created for file entries too, because an archive need not list a
                    // folder entry before the files inside it.
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        int n;
                        while ((n = zin.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        // Closed in finally so a failed write doesn't leave the file open; the
                        // IOException still reaches the caller.
                        out.close();
                    }
                }
                zin.closeEntry();
            }
        } finally {
            zin.close();
        }
    }
}
