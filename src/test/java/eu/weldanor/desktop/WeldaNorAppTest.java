package eu.weldanor.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * Runs headless: creating the application loads its icon, but starts no window.
 *
 */
class WeldaNorAppTest {

    @Test
    void copyrightTextIsThatOfCopyrightTxt() throws Exception {
        String expected = Files.readString(Path.of("src/main/resources/Copyright.txt")).stripTrailing();
        assertEquals(expected, new WeldaNorApp().copyrightText());
    }
}
