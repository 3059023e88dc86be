package dev.jei.hytale.jei;

import static org.junit.jupiter.api.Assertions.fail;

import com.hypixel.hytale.server.core.HytaleServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * Starts the stand-in server with ATK, as the README's start command does, types console lines
 * and returns what it printed. Worlds other than the sample one hold no NPC roles, so tests on
 * them must not open item pages: mob drop detection would run on them.
 */
final class Console {
    static final Path SAMPLE_WORLD = Path.of("stubs/assets");

    private Console() {
    }

    static String run(String... lines) throws Exception {
        return run(SAMPLE_WORLD, lines);
    }

    static String run(Path assets, String... lines) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        HytaleServer server = new HytaleServer(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        server.start(assets);
        server.console(new BufferedReader(new StringReader(String.join("\n", lines))));
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** Writes files (path relative to the folder -> content) into a world folder. */
    static Path world(Path folder, Map<String, String> files) throws IOException {
        for (Map.Entry<String, String> file : files.entrySet()) {
            Path path = folder.resolve(file.getKey());
            Files.createDirectories(path.getParent());
            Files.writeString(path, file.getValue());
        }
        return folder;
    }

    /** Fails unless each expected line appears, in this order, from the start of the output. */
    static void assertLines(String output, String... expected) {
        int from = 0;
        for (String line : expected) {
            int at = output.indexOf(line + System.lineSeparator(), from);
            if (at < 0) {
                fail("missing, in order: " + line + "\n--- output ---\n" + output);
            }
            from = at + line.length();
        }
    }

    /** The output after the last line that starts with the given text. */
    static String after(String output, String start) {
        return output.substring(output.lastIndexOf(start));
    }
}
