package eu.weldanor.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Small helpers shared by the WeldaNor programs.
 *
 */
public final class Utils {

    private Utils() {
    }

    /**
     * The version given by pom.xml, which the build writes into version.properties beside this
     * class, or "unknown" when that resource can't be read.
     */
    public static String getApplicationVersion() {
        Properties properties = new Properties();
        try (InputStream in = Utils.class.getResourceAsStream("version.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException ex) {
            // The fallback below is returned.
        }
        return properties.getProperty("version", "unknown");
    }

    /**
     * The file name of the path without its last extension, e.g. "Gruenbuehl.proj" gives
     * "Gruenbuehl".
     */
    public static String fileNameWithoutExtension(Path path) {
        String fileName = path.getFileName().toString();
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
