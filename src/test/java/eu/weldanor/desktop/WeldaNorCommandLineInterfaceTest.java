/*
 * Runs the command-line main method on repositories, projects and workflow directories built under
 * a fresh temporary directory, then checks what that class's logger publishes. A handler attached
 * before each test and detached after it collects the messages, in order, into a list. Assertions
 * then read the first message, the last one, or the whole log joined by newlines. Each test
 * chooses which kind of directory it passes to main: a repository, a "*.proj" project or a
 * "*.step" workflow.
 */
package eu.weldanor.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the command-line program on repositories made in a temporary directory and reads what it
 * logs.
 *
 */
class WeldaNorCommandLineInterfaceTest {
    /**
     * A static reference keeps this logger, and so the handler added to it, from being
     * garbage-collected while a test runs.
     */
    private static final Logger LOGGER = Logger.getLogger(WeldaNorCommandLineInterface.class.getName());

    /**
     * JUnit gives each test a new, empty directory and deletes it afterwards.
     */
    @TempDir
    Path repo;

    /**
     * A new list for each test instance, so messages logged in one test never show up in another.
     */
    private final List<String> messages = new ArrayList<>();

    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord logRecord) {
            // getMessage is the record's raw text before any parameter substitution, which is what
            // the assertions compare against.
            messages.add(logRecord.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @BeforeEach
    void addHandler() {
        // The logger outlives each test instance, so the handler must be removed in the AfterEach
        // method; otherwise handlers from earlier tests would keep filling their own stale lists.
        LOGGER.addHandler(handler);
    }

    @AfterEach
    void removeHandler() {
        LOGGER.removeHandler(handler);
    }

    /**
     * Also creates the project directory if needed. The name entry is the directory name plus "
     * flow", so "a.step" gives "a.step flow". A null provider writes no provider entry at all.
     */
    private static Path workflow(Path project, String directory, String provider) throws IOException {
        Path step = Files.createDirectories(project.resolve(directory));
        Files.writeString(step.resolve("workflow.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n"
                + "<properties><entry key=\"name\">" + directory + " flow</entry>"
                + (provider == null ? "" : "<entry key=\"provider\">" + provider + "</entry>")
                + "</properties>");
        return step;
    }

    private String log() {
        return String.join("\n", messages);
    }

    @Test
    void repositoryListsItsProjectsWithTheirLocation() throws IOException {
        // The listing drops the ".proj" suffix and pads the name to 30 characters before " : " and
        // the location.
        Path project = Files.createDirectory(repo.resolve("Gruenbuehl.proj"));
        WeldaNorCommandLineInterface.main(new String[] {repo.toString()});
        // The first message is the launch banner, with a version of at least two numeric parts.
        assertTrue(messages.get(0).matches("Launching WeldaNor \\d+\\.\\d+.*"), messages.get(0));
        assertTrue(log().contains(String.format("%-30s : %s", "Gruenbuehl", project)), log());
    }

    @Test
    void projectListsItsWorkflowsSortedByLocation() throws IOException {
        Path project = repo.resolve("Gruenbuehl.proj");
        // The steps are created in the order c, a, b, so output in the order a, b, c shows the
        // sort follows location and not creation order.
        Path c = workflow(project, "c.step", "eu.weldanor.workflows.LineCountWorkflowProvider");
        Path a = workflow(project, "a.step", null);
        Path b = workflow(project, "b.step", "eu.weldanor.workflows.LineCountWorkflowProvider");
        WeldaNorCommandLineInterface.main(new String[] {project.toString()});
        // Only the first line break comes from %n, the platform separator; the later ones are
        // "\n".
        assertTrue(log().contains(String.format("Available workflows for project 'Gruenbuehl':%n  "
                + a + " - a.step flow (TopLevelWorkflow / Unknown workflow)\n  "
                + b + " - b.step flow (TopLevelWorkflow / LineCount)\n  "
                + c + " - c.step flow (TopLevelWorkflow / LineCount)")), log());
    }

    @Test
    void workflowRunsAndListsTheFilesItWrote() throws IOException {
        Path step = workflow(repo.resolve("Gruenbuehl.proj"), "a.step", "eu.weldanor.workflows.LineCountWorkflowProvider");
        // Three lines give "seams.txt: 3" in the result file.
        Files.writeString(step.resolve("seams.txt"), "one\ntwo\nthree\n");
        WeldaNorCommandLineInterface.main(new String[] {step.toString()});
        Path result = step.resolve("results/line_counts.txt");
        assertTrue(Files.readString(result).contains("seams.txt: 3"));
        assertTrue(log().contains("Finished: "), log());
        // The last message lists the written files: it names the result file but not the
        // workflow.xml that was read.
        String written = messages.get(messages.size() - 1);
        assertTrue(written.contains(result.toString()), written);
        assertFalse(written.contains("workflow.xml"), written);
    }

    @Test
    void emptyRepositoryOrProjectIsWarnedAbout() throws IOException {
        WeldaNorCommandLineInterface.main(new String[] {repo.toString()});
        assertTrue(log().contains("No project could be found in"), log());
        Path project = Files.createDirectory(repo.resolve("Empty.proj"));
        WeldaNorCommandLineInterface.main(new String[] {project.toString()});
        assertTrue(log().contains("No workflow could be found in Empty. Please make sure it is a WeldaNor project."), log());
    }

    @Test
    void badInputsStopOrAreLogged() throws IOException {
        IllegalArgumentException noDirectory = assertThrows(IllegalArgumentException.class,
                () -> WeldaNorCommandLineInterface.main(new String[] {repo.resolve("missing").toString()}));
        assertTrue(noDirectory.getMessage().startsWith("Argument should be an existing directory"));

        // A step directory with no workflow.xml is rejected, just like a path that doesn't exist.
        Path bare = Files.createDirectories(repo.resolve("Gruenbuehl.proj/bare.step"));
        IllegalArgumentException noWorkflow = assertThrows(IllegalArgumentException.class,
                () -> WeldaNorCommandLineInterface.main(new String[] {bare.toString()}));
        assertTrue(noWorkflow.getMessage().startsWith("No workflow could be found in"));

        // The provider class can't be loaded, so the run fails, and "Workflow couldn't be
        // launched." must be the last message logged before the exception.
        Path unknown = workflow(repo.resolve("Gruenbuehl.proj"), "unknown.step", "no.such.Provider");
        assertThrows(IllegalStateException.class,
                () -> WeldaNorCommandLineInterface.main(new String[] {unknown.toString()}));
        assertEquals("Workflow couldn't be launched.", messages.get(messages.size() - 1));
    }
}
