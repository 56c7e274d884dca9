/*
 * Stand-in for a workflow provider of the workflows/* jars, which this project doesn't hold.
 */
package eu.weldanor.workflows;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Writes "results/line_counts.txt" into the workflow's directory, giving each file directly in
 * that directory with its number of lines.
 *
 */
public class LineCountWorkflowProvider implements java.util.function.Function<Path, Path> {

    @Override
    public Path apply(Path workflowDirectory) {
        Path result = workflowDirectory.resolve("results").resolve("line_counts.txt");
        try (Stream<Path> files = Files.list(workflowDirectory)) {
            StringBuilder counts = new StringBuilder();
            for (Path file : files.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                // ISO-8859-1 decodes any bytes, so files that aren't text are counted too.
                counts.append(String.format("%s: %d%n", file.getFileName(), Files.readAllLines(file, StandardCharsets.ISO_8859_1).size()));
            }
            Files.createDirectories(result.getParent());
            return Files.writeString(result, counts);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
