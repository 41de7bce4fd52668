/*
 * Extracts a downloaded pack zip into a folder named by its id next to it. It is used for tour
 * packs here and for game packs by GameUtil, and the zip is removed once extraction ends.
 */
package hu.jalmetra.EContentViewer.Util;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.db.Conn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks downloaded tour packs.
 */
public class TourUtil {
    private static final TourUtil INSTANCE = new TourUtil();

    public static TourUtil getInstance() {
        return INSTANCE;
    }

    // tours/<id>.zip into tours/<id>/, then the zip is deleted.
    public void processTourPack(int id, String lang) throws IOException {
        unpack(ApplicationContext.getToursDir(), id);
    }

    static void unpack(File dir, int id) throws IOException {
        File zip = new File(dir, id + ".zip");
        File target = new File(dir, String.valueOf(id));
        // An exception thrown while extracting leaves the method before the delete, so the zip
        // stays on disk.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // getNextEntry also positions the stream at the entry's data, which Conn.copy then
            // reads until that entry ends.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Needed because a file entry can come before its folder's entry, or without one.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    Conn.copy(in, out);
                }
            }
        }
        zip.delete();
    }
}
