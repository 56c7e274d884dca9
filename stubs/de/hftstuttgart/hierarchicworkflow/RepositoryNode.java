/*
 * Stand-in for the workflow engine library, which no registry serves: only what WeldaNor calls.
 */
package de.hftstuttgart.hierarchicworkflow;

import java.nio.file.Path;

/**
 * A named directory of a repository.
 *
 */
public class RepositoryNode {
    private final Path location;
    private final String name;

    protected RepositoryNode(Path location, String name) {
        this.location = location;
        this.name = name;
    }

    public Path getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
