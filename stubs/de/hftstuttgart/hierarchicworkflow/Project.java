/*
 * Stand-in for the workflow engine library, which no registry serves: only what WeldaNor calls.
 */
package de.hftstuttgart.hierarchicworkflow;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A repository, whose projects are its "NAME.proj" subdirectories, or one of those projects,
 * whose workflows are its "*.step" subdirectories holding a workflow.xml.
 *
 */
public class Project extends RepositoryNode {
    private static final String PROJECT_SUFFIX = ".proj";

    private final List<Project> projects = new ArrayList<>();
    private final List<TopLevelWorkflow<?, ?>> workflows = new ArrayList<>();

    private Project(Path location, String name) {
        super(location, name);
    }

    /**
     * Reads the repository at the given directory with all its projects and their workflows.
     */
    public static Project openRepository(Path repositoryPath) throws IOException {
        Project repo = new Project(repositoryPath, repositoryPath.getFileName().toString());
        for (Path projectPath : subdirectoriesEndingWith(repositoryPath, PROJECT_SUFFIX)) {
            String fileName = projectPath.getFileName().toString();
            Project project = new Project(projectPath, fileName.substring(0, fileName.length() - PROJECT_SUFFIX.length()));
            for (Path workflowPath : subdirectoriesEndingWith(projectPath, ".step")) {
                if (Files.isRegularFile(workflowPath.resolve(TopLevelWorkflow.DEFINITION_FILE))) {
                    project.workflows.add(TopLevelWorkflow.read(workflowPath));
                }
            }
            repo.projects.add(project);
        }
        return repo;
    }

    public Stream<Project> getProjects() {
        return projects.stream();
    }

    public Optional<Project> projectNamed(String name) {
        return getProjects().filter(p -> p.getName().equals(name)).findFirst();
    }

    /**
     * The workflows of this project, in a list of its own that the caller may change.
     */
    public List<TopLevelWorkflow<?, ?>> getWorkflows() {
        return new ArrayList<>(workflows);
    }

    private static List<Path> subdirectoriesEndingWith(Path directory, String suffix) throws IOException {
        try (Stream<Path> children = Files.list(directory)) {
            return children.filter(p -> Files.isDirectory(p) && p.getFileName().toString().endsWith(suffix))
                    .collect(Collectors.toList());
        }
    }
}
