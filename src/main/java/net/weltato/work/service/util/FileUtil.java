package net.weltato.work.service.util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Files written for exports.
 */
public class FileUtil {

    /**
     * Makes sure the file exists, creating its folders and an empty file as needed. False when it
     * cannot be created or the path is a folder.
     */
    public static boolean createFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
            return false;
        }
        try {
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A new file name: time stamp to the millisecond, four random digits and the given suffix
     * (".xls" gives e.g. "20240101120000123_0457.xls").
     */
    public static String getFilenameStr(String suffix) {
        String stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        int random = ThreadLocalRandom.current().nextInt(10000);
        return stamp + "_" + String.format("%04d", random) + (suffix == null ? "" : suffix);
    }
}
