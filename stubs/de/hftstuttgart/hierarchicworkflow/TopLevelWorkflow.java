/*
 * Stand-in for the workflow engine library, which no registry serves: only what WeldaNor calls.
 */
package de.hftstuttgart.hierarchicworkflow;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.Function;

/**
 * A workflow directory, described by its workflow.xml: a Properties XML file with the key "name"
 * and, optionally, "provider", the class name of the workflow provider that runs it.
 *
 * @param <P> the type of the workflow provider, which runs the workflow in its directory
 * @param <R> the type of what a run gives back
 */
public class TopLevelWorkflow<P extends Function<Path, R>, R> extends RepositoryNode {
    static final String DEFINITION_FILE = "workflow.xml";

    private final P workflowProvider;

    private TopLevelWorkflow(Path location, String name, P workflowProvider) {
        super(location, name);
        this.workflowProvider = workflowProvider;
    }

    static TopLevelWorkflow<?, ?> read(Path location) throws IOException {
        Properties definition = new Properties();
        try (InputStream in = Files.newInputStream(location.resolve(DEFINITION_FILE))) {
            definition.loadFromXML(in);
        }
        return new TopLevelWorkflow<>(location, definition.getProperty("name"), loadProvider(definition.getProperty("provider")));
    }

    /**
     * A new instance of the named provider class, or null when none is named or it can't be
     * loaded.
     */
    private static Function<Path, ?> loadProvider(String className) {
        if (className == null) {
            return null;
        }
        try {
            return (Function<Path, ?>) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException ex) {
            return null;
        }
    }

    /**
     * The provider of this workflow, or null when it has none.
     */
    public P getWorkflowProvider() {
        return workflowProvider;
    }

    /**
     * Has the provider run this workflow, which writes its results below the workflow's directory.
     */
    public R initAndRun() {
        if (workflowProvider == null) {
            throw new IllegalStateException(String.format("Workflow %s has no workflow provider that could be loaded", this));
        }
        return workflowProvider.apply(getLocation());
    }
}
