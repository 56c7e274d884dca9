/*
 * Runs WeldaNor without a GUI: main takes one directory and picks an action by its name's suffix.
 * A .step directory is resolved through its parent project and that project's parent repository,
 * then run, and the written files are listed. A .proj directory is resolved through its parent
 * repository and its workflows are listed. Any other directory is opened as a repository and its
 * projects are listed. Lookup failures end the program with an IllegalArgumentException.
 */
package eu.weldanor.desktop;

import de.hftstuttgart.hierarchicworkflow.Project;
import de.hftstuttgart.hierarchicworkflow.RepositoryNode;
import de.hftstuttgart.hierarchicworkflow.TopLevelWorkflow;

import eu.weldanor.utils.Utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class WeldaNorCommandLineInterface {
    private static final Logger LOGGER = Logger.getLogger(WeldaNorCommandLineInterface.class.getName());

    public static void main(String[] args) throws IOException {
        LOGGER.info(String.format("Launching WeldaNor %s", Utils.getApplicationVersion()));
        // displayInfoAndQuit exits the JVM, so reading args[0] below only happens with exactly one
        // argument.
        if (args.length != 1) {
            displayInfoAndQuit();
        }

        // Normalizing removes trailing "." and ".." parts, so getFileName yields the real
        // directory name, e.g. "x/a.step/." becomes "x/a.step".
        Path inputPath = Paths.get(args[0]).toAbsolutePath().normalize();
        if (!Files.isDirectory(inputPath)) {
            throw new IllegalArgumentException(String.format("Argument should be an existing directory leading to a Repository, a Project or a Workflow%n('%s')", inputPath));
        }

        // Only the suffix decides: "Gruenbuehl.proj" is handled as a project, "a.step" as a
        // workflow, anything else as a repository.
        String directoryName = inputPath.getFileName().toString();
        if (directoryName.endsWith(".step")) {
            LOGGER.info("Input looks like a Workflow.");
            TopLevelWorkflow<?, ?> workflow = getWorkflow(inputPath);
            launchWorkflow(workflow);
        } else if (directoryName.endsWith(".proj")) {
            LOGGER.info("Input looks like a Project.");
            Project project = getProject(inputPath);
            listWorkflows(project);
        } else {
            LOGGER.info("Input could be a repository.");
            Project repo = getRepository(inputPath);
            listProjects(repo);
        }
    }


    private static Project getRepository(Path repositoryPath) throws IOException {
        Project repo = Project.openRepository(repositoryPath);
        LOGGER.info(String.format("Found repository: %s", repo));
        return repo;
    }

    /**
     * A project directory must sit directly inside its repository directory, whose path is the
     * parent.
     */
    private static Project getProject(Path inputPath) throws IOException {
        Project repo = getRepository(inputPath.getParent());
        // The project is looked up by its name, derived from the directory name by
        // Utils.fileNameWithoutExtension.
        String projectName = Utils.fileNameWithoutExtension(inputPath);
        Optional<Project> optionalProject = repo.projectNamed(projectName);
        if (optionalProject.isPresent()) {
            Project project = optionalProject.get();
            LOGGER.info(String.format("Found project: %s", project));
            return project;
        }
        throw new IllegalArgumentException(String.format("No '%s' project found in repo %s", projectName, repo));
    }

    /**
     * A workflow directory must sit directly inside its project directory, so the repository is
     * two levels up.
     */
    private static TopLevelWorkflow<?, ?> getWorkflow(Path workflowPath) throws IOException {
        Project project = getProject(workflowPath.getParent());
        List<TopLevelWorkflow<?, ?>> workflows = project.getWorkflows();
        // Matching uses areSamePath rather than string equality, so differently written paths to
        // the same directory still match; the first match wins.
        Optional<TopLevelWorkflow<?, ?>> optionalWorkflow = workflows.stream()
                .filter(w -> areSamePath(w.getLocation(), workflowPath))
                .findFirst();
        if (optionalWorkflow.isPresent()) {
            TopLevelWorkflow<?, ?> workflow = optionalWorkflow.get();
            LOGGER.info(String.format("Found workflow: %s", workflow));
            return workflow;
        }
        throw new IllegalArgumentException(String.format("No workflow could be found in %s. Please make sure it is a WeldaNor workflow.", workflowPath));
    }

    private static void listProjects(Project repo) {
        String projectNames = repo.getProjects()
                .map(p -> String.format("%-30s : %s", p.toString(), p.getLocation()))
                .collect(Collectors.joining("\n  "));
        // An empty joined string means the stream had no projects, since even one project gives a
        // non-empty line.
        if (projectNames.isEmpty()) {
            LOGGER.warning(String.format("No project could be found in %s. Please make sure it is a WeldaNor repository.", repo));
        } else {
            LOGGER.info(String.format("Available projects for repository '%s':%n  %s", repo, projectNames));
        }
    }

    private static void listWorkflows(Project project) {
        List<TopLevelWorkflow<?, ?>> workflows = project.getWorkflows();
        if (workflows.isEmpty()) {
            LOGGER.warning(String.format("No workflow could be found in %s. Please make sure it is a WeldaNor project.", project));
        } else {
            // Sorts the list returned by getWorkflows in place, by location, before formatting.
            workflows.sort(Comparator.comparing(RepositoryNode::getLocation));
            LOGGER.info(String.format("Available workflows for project '%s':%n  %s",
                    project,
                    workflows.stream()
                            .map(WeldaNorCommandLineInterface::describeWorkflow)
                            .collect(Collectors.joining("\n  "))));
        }
    }

    private static String describeWorkflow(TopLevelWorkflow<?, ?> w) {
        String description;
        // A workflow without a provider is described as "Unknown workflow".
        if (w.getWorkflowProvider() == null) {
            description = "Unknown workflow";
        } else {
            // Strips the suffix from the provider's simple class name, e.g. a class named
            // FooWorkflowProvider gives "Foo".
            description = w.getWorkflowProvider().getClass().getSimpleName().replace("WorkflowProvider", "");
        }
        return String.format("%s - %s (%s / %s)", w.getLocation(), w.getName(), w.getClass().getSimpleName(), description);
    }

    private static void launchWorkflow(TopLevelWorkflow<?, ?> workflow) {
        // Any failure while running is logged and thrown on, so the program ends with an error.
        try {
            LOGGER.info(String.format("Launching: %s", describeWorkflow(workflow)));
            workflow.initAndRun();
            LOGGER.info(String.format("Finished: %s", describeWorkflow(workflow)));
            // Reached only if initAndRun returned normally.
            listFilesInSubfolders(workflow.getLocation());
        } catch (Exception ex) {
            LOGGER.severe("Workflow couldn't be launched.");
            throw ex;
        }
    }

    private static void listFilesInSubfolders(Path location) {
        // Files.walk recurses through every subfolder and includes the location itself;
        // try-with-resources closes the directory handles.
        try (Stream<Path> walk = Files.walk(location)) {
            // Keeps regular files only, so directories are not listed.
            String fileNames = walk.filter(p -> Files.isRegularFile(p)
                    && !p.toString().endsWith(".xml")) // Skip XML files
                    .map(Path::toString)
                    .collect(Collectors.joining("\n  "));
            LOGGER.info(String.format("These files have been written in '%s':%n  %s", location, fileNames));
        } catch (IOException ex) {
            LOGGER.warning("Something went wrong while looking for results in Workflowstep");
            ex.printStackTrace();
        }
    }

    private static boolean areSamePath(Path path1, Path path2) {
        try {
            // Files.isSameFile throws IOException when a path cannot be accessed, e.g. it does not
            // exist; that case counts as no match.
            return Files.isSameFile(path1, path2);
        } catch (IOException ex) {
            return false;
        }
    }


    /**
     * Prints usage examples for each of the three kinds of directory.
     */
    private static void displayInfoAndQuit() {
        LOGGER.info("Please add one directory path as argument. "
                + "Either a repository path in order to list the available projects:\n"
                + "  java -d64 -classpath lib/*;workflows/* eu.weldanor.desktop.WeldaNorCommandLineInterface ..\\TestRepository\n"
                + "Or a project path in order to list the available workflows:\n"
                + "  java -d64 -classpath lib/*;workflows/* eu.weldanor.desktop.WeldaNorCommandLineInterface ..\\TestRepository\\Gruenbuehl.proj\n"
                + "Or a workflow path in order to launch the workflow:\n"
                + "  java -d64 -classpath lib/*;workflows/* eu.weldanor.desktop.WeldaNorCommandLineInterface ..\\TestRepository\\Gruenbuehl.proj\\a.step");
        // Exits with status 0 even though the arguments were wrong.
        System.exit(0);
    }
}
