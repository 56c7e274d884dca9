package eu.weldanor.desktop;

import de.hftstuttgart.hierarchicworkflow.gui.WorkflowApplication;

import eu.weldanor.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.stream.Collectors;

import javafx.scene.image.Image;

/**
 * JavaFX application of WeldaNor, based on the HWT workflow engine.
 *
 */
public class WeldaNorApp extends WorkflowApplication {

    /**
     * Loaded once when the class initializes, looked up relative to this class's package
     * directory.
     */
    public static final Image APP_ICON_48 = new Image(WeldaNorApp.class.getResourceAsStream("weldanor_48.png"));

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    protected String applicationTitle() {
        return "WeldaNor";
    }

    @Override
    protected String applicationVersion() {
        return Utils.getApplicationVersion();
    }

    @Override
    protected Image applicationIcon() {
        return APP_ICON_48;
    }

    @Override
    public String copyrightText() {
        // The leading slash searches from the classpath root; any failure, including a missing
        // resource, returns the placeholder text instead.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/Copyright.txt")))) {
            // Lines are joined with newlines, so the result has no trailing newline.
            return reader.lines().collect(Collectors.joining("\n"));
        } catch (Exception ex) {
            return "<<< Could not read Copyright.txt from weldanor-desktop.jar >>>";
        }
    }
}
