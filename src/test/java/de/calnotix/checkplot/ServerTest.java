package de.calnotix.checkplot;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.yaml.snakeyaml.Yaml;

/**
 * Starts the plug-in as the console server does, from plugin.yml, in the scratch server folder
 * that Surefire runs in, and feeds it the lines a user types.
 */
abstract class ServerTest {
    static final String ALICE = uuid("Alice");
    static final String BOB = uuid("Bob");
    static final String PREFIX = "§8[§6CheckPlot§8] ";
    static final long DAY = 86_400_000L;

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void clearServerFolder() throws IOException {
        if (Files.exists(Path.of("plugins"))) {
            try (Stream<Path> files = Files.walk(Path.of("plugins"))) {
                files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            }
        }
    }

    @AfterEach
    void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the server on the first call, carries out the lines and returns what they printed. */
    String run(String... lines) throws Exception {
        if (server == null) {
            server = new Server(new PrintStream(output, true, UTF_8));
            server.start();
        }
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString(UTF_8);
    }

    /** Before the start: Bob owns these plots and was last seen the given number of days ago. */
    static void bobOwns(long daysAway, String... plotIds) throws IOException {
        StringBuilder owners = new StringBuilder();
        for (String id : plotIds) {
            owners.append("'").append(id).append("': ").append(BOB).append('\n');
        }
        write("plugins/PlotSquared/owners.yml", owners.toString());
        write("plugins/CheckPlot/players.yml", "uuids: [" + BOB + "]\n" + BOB + ": {name: Bob, lastSeen: 01-01-2026, millis: "
                + (System.currentTimeMillis() - daysAway * DAY) + "}\n");
    }

    /** Bob, away for 30 days, owns plot 0;0, where Alice applies; Staff is online. */
    void aliceApplies() throws Exception {
        bobOwns(30, "0;0");
        run("join Alice command.check", "join Staff command.cpa command.check", "Alice /checkplot application 0;0");
    }

    static void assertTold(String output, String text) {
        assertTrue(output.contains(text), () -> "expected \"" + text + "\" in:\n" + output);
    }

    static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8)).toString();
    }

    static void write(String path, String text) throws IOException {
        Files.createDirectories(Path.of(path).getParent());
        Files.writeString(Path.of(path), text);
    }

    static Map<String, Object> yaml(String path) throws IOException {
        return new Yaml().load(Files.readString(Path.of(path)));
    }
}
