// Stand-in for DevUtils (dev.utils): whole-file text reads and writes.
package dev.utils.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

public final class FileIOUtils {
    private FileIOUtils() {
    }

    public static String readFileToString(File file, String charsetName) {
        try {
            return new String(Files.readAllBytes(file.toPath()), Charset.forName(charsetName));
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeFileFromString(File file, String content, boolean append) {
        if (content == null || !FileUtils.createOrExistsFile(file)) return false;
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes());
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
