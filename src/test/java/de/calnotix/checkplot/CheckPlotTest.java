/*
 * Runs the plug-in through ServerTest's console server. It checks three things: what enabling
 * writes to config.yml, what joining records in players.yml, and how /checkplot myapplications
 * answers with no applications and with two.
 */
package de.calnotix.checkplot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Enabling, joins, the console and /checkplot myapplications. */
class CheckPlotTest extends ServerTest {

    @Test
    void enableWritesTheConfigAndBothCommandsAnswer() throws Exception {
        String output = run("/checkplot", "join Staff command.cpa", "Staff /cpa");

        // The config keeps & colour codes; PREFIX is the same prefix with & turned into §, as
        // players are told it.
        assertEquals(Map.of("Prefix", "&8[&6CheckPlot&8] ", "NoPerms", "&cYou do not have permission to use this command!",
                "AllowedPlots", true), yaml("plugins/CheckPlot/config.yml"));
        assertTold(output, "[CONSOLE] CheckPlot is installed and running!");
        assertTold(output, "[Staff] " + PREFIX + "§6Use /cpa list");
    }

    @Test
    void joinRecordsThePlayerOnceAndShowsTheirApplications() throws Exception {
        // Joining twice must still leave only one UUID in the uuids list.
        String output = run("join Alice", "join Alice");

        Map<String, Object> players = yaml("plugins/CheckPlot/players.yml");
        assertEquals(List.of(ALICE), players.get("uuids"));
        Map<?, ?> alice = (Map<?, ?>) players.get(ALICE);
        assertEquals("Alice", alice.get("name"));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), alice.get("lastSeen"));
        // millis must be the join time, so it lies within a minute of now.
        assertTrue(System.currentTimeMillis() - (Long) alice.get("millis") < 60_000);
        assertTold(output, "Alice issued server command: /checkplot myapplications");
        assertTold(output, "[Alice] " + PREFIX + "§cYou haven't applied for any plots!");
    }

    @Test
    void myApplicationsListsTheIds() throws Exception {
        bobOwns(30, "0;0", "1;0");
        // Alice starts on plot 0;0 at the spawn; x 50 lies 11 blocks into the next 39-block cell,
        // which is plot 1;0.
        run("join Alice command.check", "Alice /checkplot application 0;0", "tp Alice 50 64 16", "Alice /checkplot application 1;0");

        String output = run("Alice /checkplot myapplications");

        // Each id is followed by a space, on a line after the heading.
        assertTold(output, "[Alice] " + PREFIX + "§6You have applied for the following plots:\n[Alice] 0;0 1;0 \n");
    }
}
