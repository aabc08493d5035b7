/*
 * Drives the staff command /cpa after Alice has applied for Bob's plot 0;0. It checks the list and
 * its buttons, the teleport to an application's location, and what accepting and rejecting change
 * in the application, applicant and plots.yml files.
 */
package de.calnotix.checkplot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** /cpa list, teleport, accept and reject. */
class CpaCommandTest extends ServerTest {

    @Test
    void listShowsEachApplicationWithItsButtons() throws Exception {
        aliceApplies();

        // The subcommand must match in any letter case.
        for (String list : List.of("list", "LIST")) {
            String output = run("Staff /cpa " + list);
            assertTold(output, "[Staff] " + PREFIX + "§6The player §cAlice §6would like to make a request for the plot §c0;0\n"
                    + "[Staff] " + PREFIX + "§6Current status of this application: §copen\n");
            // TP carries the stored location string; AC and RJ carry the plot id.
            assertTold(output, "[Staff] §6[TP]  {click: /cpa teleport world//16.0//64.0//16.0//0.0//0.0}§a[AC]  {click: /cpa accept 0;0}"
                    + "§c[RJ] {click: /cpa reject 0;0}");
        }
    }

    @Test
    void listAnswersNoneNoPermissionAndOtherInput() throws Exception {
        run("join Staff command.cpa", "join Alice command.check");

        assertTold(run("Staff /cpa list"), PREFIX + "§6There are no open applications at this time!");
        assertTold(run("Alice /cpa list"), "[Alice] " + PREFIX + "§cYou do not have permission to use this command!");
        // An unknown subcommand gets the usage line.
        assertTold(run("Staff /cpa open"), PREFIX + "§6Use /cpa list");
    }

    @Test
    void teleportMovesStaffAndChecksThePlotThere() throws Exception {
        aliceApplies();

        // Staff starts on the road at x 35, so the plot answer only comes after the teleport to
        // 16, 64, 16.
        String output = run("tp Staff 35 64 16", "Staff /cpa teleport world//16.0//64.0//16.0//0.0//0.0");

        assertTold(output, "[Staff] " + PREFIX + "§6Teleporting...\nStaff issued server command: /checkplot\n"
                + "[Staff] " + PREFIX + "§aThe player is inactive, you can apply for this plot.");
    }

    @Test
    void acceptMarksTheApplicationAccepted() throws Exception {
        aliceApplies();

        assertTold(run("Staff /cpa accept 0;0"), PREFIX + "§6You accepted this request!");
        assertEquals("accepted", yaml("plugins/CheckPlot/Application/0;0.yml").get("Status"));
        // 9;9 has no application file.
        assertTold(run("Staff /cpa accept 9;9"), PREFIX + "§cNo application was found for this ID!");
    }

    @Test
    void rejectMovesTheApplicationToTheApplicant() throws Exception {
        aliceApplies();

        assertTold(run("Staff /cpa reject 0;0"), PREFIX + "§6You rejected this request!");
        assertFalse(Files.exists(Path.of("plugins/CheckPlot/Application/0;0.yml")));
        // The application moves to the applicant's data folder still marked open, while Alice's
        // own file records the rejection and drops 0;0 from IDS.
        assertEquals("open", yaml("plugins/CheckPlot/data/" + ALICE + "/0;0.yml").get("Status"));
        assertEquals(Map.of("0;0", "rejected", "IDS", List.of()), yaml("plugins/CheckPlot/data/" + ALICE + "/" + ALICE + ".yml"));
        assertEquals(List.of(), yaml("plugins/CheckPlot/plots.yml").get("ids"));
        assertTold(run("Staff /cpa reject 0;0"), PREFIX + "§cNo application was found for this ID!");
    }
}
