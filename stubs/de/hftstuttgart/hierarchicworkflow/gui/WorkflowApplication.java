/*
 * Stand-in for the workflow engine library, which no registry serves: only what WeldaNor calls.
 */
package de.hftstuttgart.hierarchicworkflow.gui;

import javafx.application.Application;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

/**
 * A JavaFX application whose main window shows what the subclass gives: title, version, icon and
 * copyright text.
 *
 */
public abstract class WorkflowApplication extends Application {

    protected abstract String applicationTitle();

    protected abstract String applicationVersion();

    protected abstract Image applicationIcon();

    public abstract String copyrightText();

    @Override
    public void start(Stage stage) {
        stage.setTitle(applicationTitle() + " " + applicationVersion());
        stage.getIcons().add(applicationIcon());
        StackPane root = new StackPane(new Label(copyrightText()));
        root.setPadding(new Insets(20));
        stage.setScene(new Scene(root));
        stage.show();
    }
}
