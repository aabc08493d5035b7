/*
 * Drives /checkplot as players on the console server's plot grid, where each 39-block cell holds a
 * 32-block plot and a road; x or z 35 is road, while 50 or 90 is on a plot. Each test writes Bob's
 * plots and last-seen time before the first run starts the server. It then checks the replies and
 * the YAML files under plugins/CheckPlot that applications, staff decisions and claims leave.
 */
package de.calnotix.checkplot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** /checkplot on a plot, and the application, status and claim subcommands. */
class CheckplotCommandTest extends ServerTest {

    @Test
    void checkOffersToApplyForThePlotOfAnOwnerAwayOver21Days() throws Exception {
        // 22 days away is past the 21 days in the test's name; the next test's 20 days is not.
        bobOwns(22, "0;0");

        String output = run("join Alice command.check", "Alice /checkplot");

        assertTold(output, "[Alice] " + PREFIX + "§aThe player is inactive, you can apply for this plot.");
        assertTold(output, "[Alice] §6Click here to apply for this plot {click: /checkplot application 0;0}");
    }

    @Test
    void checkShowsAnActiveOwner() throws Exception {
        bobOwns(20, "0;0");

        String output = run("join Alice command.check", "Alice /checkplot");

        assertTold(output, "[Alice] §cPlot: §60;0");
        assertTold(output, "[Alice] §cLast seen: §601-01-2026\n[Alice] §l§4(!) You cannot apply for this plot because the player is still active.");
        // The owner's name is only known once Bob has joined, so this line is checked on a run
        // where he joins first.
        assertTold(run("join Bob", "Alice /checkplot"), "[Alice] §cOwner: §6Bob");
    }

    @Test
    void checkAnswersOnOwnFreeAndUnknownPlotsRoadsAndWithoutPermission() throws Exception {
        // Bob owns 1;0 but has no players.yml record, and nobody owns 0;0, where Alice joins.
        write("plugins/PlotSquared/owners.yml", "'1;0': " + BOB + "\n");
        run("join Alice command.check", "join Nobody");

        assertTold(run("Alice /checkplot"), PREFIX + "§cThere is not enough data about this plot!");
        assertTold(run("tp Alice 50 64 16", "Alice /checkplot"), PREFIX + "§cThere is not enough data about this plot!");
        assertTold(run("tp Alice 35 64 16", "Alice /checkplot"), PREFIX + "§cYou are not on a plot!");
        // /plot claim makes Alice the owner of the free plot 0;0 that she is back on.
        assertTold(run("tp Alice 16 64 16", "Alice /plot claim", "Alice /checkplot"), PREFIX + "§aYou are already the owner of this plot!");
        assertTold(run("Nobody /checkplot"), "[Nobody] " + PREFIX + "§cYou do not have permission to use this command!");
        // Three arguments match no subcommand and get the usage line.
        assertTold(run("Alice /checkplot a b c"), PREFIX + "§cUse /checkplot <status> <id>");
    }

    @Test
    void applicationIsStoredOncePerPlot() throws Exception {
        bobOwns(30, "0;0");

        String output = run("join Alice command.check", "Alice /checkplot application 0;0");

        assertTold(output, "[Alice] " + PREFIX + "§6Your request has been sent!");
        // Location holds the world, x, y, z, yaw and pitch of where Alice stood, joined by //.
        assertEquals(Map.of("Location", "world//16.0//64.0//16.0//0.0//0.0", "UUID", ALICE, "Status", "open"),
                yaml("plugins/CheckPlot/Application/0;0.yml"));
        assertEquals(List.of("0;0"), yaml("plugins/CheckPlot/plots.yml").get("ids"));
        // Alice's own file keeps each plot's status and the list of her plot ids.
        assertEquals(Map.of("0;0", "open", "IDS", List.of("0;0")), yaml("plugins/CheckPlot/data/" + ALICE + "/" + ALICE + ".yml"));
        assertTold(run("join Carol", "Carol /checkplot application 0;0"),
                "[Carol] " + PREFIX + "§cAn application has already been submitted by a player for this plot.");
        // Carol still stands on plot 0;0, and the typed id 9;9 gets the same refusal.
        assertTold(run("Carol /checkplot application 9;9"),
                "[Carol] " + PREFIX + "§cAn application has already been submitted by a player for this plot.");
        assertEquals(ALICE, yaml("plugins/CheckPlot/Application/0;0.yml").get("UUID"));
        assertTold(run("tp Carol 35 64 16", "Carol /checkplot application 1;0"), "[Carol] " + PREFIX + "§cYou are not on a plot!");
    }

    @Test
    void statusReportsOpenAcceptedAndRejectedApplications() throws Exception {
        bobOwns(30, "0;0", "1;0");
        run("join Alice command.check", "join Staff command.cpa", "Alice /checkplot application 0;0", "tp Alice 50 64 16",
                "Alice /checkplot application 1;0");

        assertTold(run("Alice /checkplot status 0;0"), "§6Your request is still open, wait until the team has reviewed your request!");
        assertTold(run("Staff /cpa accept 0;0", "Alice /checkplot status 0;0"),
                "§6Good news! Your application was §aaccepted§6, click here §6to claim the plot for yourself. {click: /checkplot claim 0;0}");
        assertTold(run("Staff /cpa reject 1;0", "Alice /checkplot status 1;0"), "[Alice] " + PREFIX + "§6Your request was §crejected");
        // A rejection is reported once; after that the same id has no application.
        assertTold(run("Alice /checkplot status 1;0"), "§cThere is no application for this PlotID!");
        assertTold(run("Alice /checkplot status 5;5"), "§cThere is no application for this PlotID!");
    }

    @Test
    void statusFindsNoFileOutsideItsFolders() throws Exception {
        write("plugins/CheckPlot/x.yml", "Status: open\n");
        write("plugins/CheckPlot/data/x.yml", "Status: open\n");

        // An id with .. must not reach x.yml one folder up, and the file under data must be left
        // in place.
        assertTold(run("join Alice", "Alice /checkplot status ../x"), "§cThere is no application for this PlotID!");
        assertTrue(Files.exists(Path.of("plugins/CheckPlot/data/x.yml")));
    }

    @Test
    void claimMovesThePlayerBackAndGivesThemThePlot() throws Exception {
        aliceApplies();
        // Alice is moved to plot 2;2, so the claim must first bring her back to the stored
        // location.
        run("tp Alice 90 64 90", "Staff /cpa accept 0;0");

        String output = run("Alice /checkplot claim 0;0");

        // The claim has Alice run /plot clear and /plot confirm; the console server's /plot only
        // logs these.
        assertTold(output, "Alice issued server command: /plot clear\n");
        assertTold(output, "Alice issued server command: /plot confirm\n");
        assertTold(output, "[Alice] " + PREFIX + "§6Have fun with your new plot!");
        // Claiming removes the application, so a second claim finds none.
        assertFalse(Files.exists(Path.of("plugins/CheckPlot/Application/0;0.yml")));
        assertTold(run("Alice /checkplot"), "§aYou are already the owner of this plot!");
        assertTold(run("Alice /checkplot claim 0;0"), "[Alice] " + PREFIX + "§cThere is no application for this plot!");
    }

    @Test
    void claimStopsAtThePlotLimit() throws Exception {
        aliceApplies();
        // Alice now owns 1;0 and 2;0 and has no plots.plot.N permission, which leaves her allowed
        // one plot.
        run("Staff /cpa accept 0;0", "tp Alice 50 64 16", "Alice /plot claim", "tp Alice 90 64 16", "Alice /plot claim");

        assertTold(run("Alice /checkplot claim 0;0"), "§6You have already reached the maximum number of plots");
        // The refused claim has still moved Alice back onto 0;0, which Bob keeps.
        assertTold(run("Alice /checkplot"), "§aThe player is inactive, you can apply for this plot.");
    }

    @Test
    void claimRefusesOthersOpenMovedAndMissingApplications() throws Exception {
        aliceApplies();
        run("join Carol");

        assertTold(run("Carol /checkplot claim 0;0"), "Carol was kicked");
        String open = run("Alice /checkplot claim 0;0");
        assertTold(open, "Alice issued server command: /checkplot status 0;0");
        assertTold(open, "§6Your request is still open");
        // The accepted application now points at x 35, a road, so the teleport lands off the plot.
        write("plugins/CheckPlot/Application/0;0.yml", "Location: world//35.0//64.0//16.0//0.0//0.0\nUUID: " + ALICE + "\nStatus: accepted\n");
        assertTold(run("Alice /checkplot claim 0;0"),
                "§cIt looks like we couldn't teleport you properly. Go back to the plot and execute the command again.");
        assertTold(run("Alice /checkplot claim 4;4"), "§cThere is no application for this plot!");
    }
}
