/*
 * Stores the plugin's data as YAML under plugins/CheckPlot. players.yml holds a "uuids" list and,
 * per UUID, lastSeen, millis and name. plots.yml holds the "ids" list of open applications. Each
 * application has its own file in Application/ with Location, UUID and Status. Each applicant has
 * data/<uuid>/<uuid>.yml, which maps ids to statuses and keeps an "IDS" list. players.yml and
 * plots.yml are read once, in the constructor, and each save writes this instance's whole
 * in-memory copy. Application and data files are reloaded on every call.
 */
package de.calnotix.checkplot.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class FileManager {

    private final File players;
    private final File plots;
    private final YamlConfiguration yPlayers;
    private final YamlConfiguration yPlots;

    public FileManager() {
        // These paths are relative to the server's working directory.
        players = new File("plugins/CheckPlot/players.yml");
        // A missing file loads as an empty configuration, so early lookups return empty lists or
        // null.
        yPlayers = YamlConfiguration.loadConfiguration(players);
        plots = new File("plugins/CheckPlot/plots.yml");
        yPlots =  YamlConfiguration.loadConfiguration(plots);
    }

// ----------------------------- PLAYERS.YML ---------------------------//

    public void addPlayer(String uuid) {
        // A missing key gives an empty list, so the first player starts the list. Duplicates are
        // not filtered here, which is why callers check exists first.
        List<String> uuids = yPlayers.getStringList("uuids");
        uuids.add(uuid);
        yPlayers.set("uuids", uuids);
        try {
            yPlayers.save(players);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void update(String name, String uuid){
        Date date = new Date();
        // lastSeen is a day-month-year string for display only. millis holds the epoch
        // milliseconds used in the inactivity arithmetic.
        yPlayers.set(uuid +".lastSeen", new SimpleDateFormat("dd-MM-yyyy").format(date));
        yPlayers.set(uuid +".millis", System.currentTimeMillis());
        yPlayers.set(uuid +".name", name);
        try {
            yPlayers.save(players);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean exists(String uuid) {
        return yPlayers.getStringList("uuids").contains(uuid);
    }

    public long getMillis(String uuid) {
        // The stored number is read back as text and parsed. A UUID with no millis entry throws
        // NullPointerException.
        return  Long.parseLong(Objects.requireNonNull(yPlayers.getString(uuid + ".millis")));
    }

    public List<String> getIds() {
        return yPlots.getStringList("ids");
    }

    /**
     * Replaces the whole "ids" list and saves plots.yml at once.
     */
    public void updateList(List<String> ids) throws IOException {
        yPlots.set("ids", ids);
        yPlots.save(plots);
    }

    public String getLastSeen(String uuid) {
        return yPlayers.getString(uuid + ".lastSeen");
    }

// ----------------------------- APPLICATION ---------------------------//

    public void createEntry(@NotNull Player player, String id, Location location) throws IOException {
        // The id is part of the file name, so one id maps to exactly one application file.
        File application = new File("plugins/CheckPlot/Application/" + id + ".yml");
        YamlConfiguration yApplication = YamlConfiguration.loadConfiguration(application);

        Utils utils = new Utils();

        yApplication.set("Location", utils.locToString(location));
        yApplication.set("UUID", player.getUniqueId().toString());
        yApplication.set("Status", "open");
        // The id is appended to the global list without a duplicate check. That list is saved
        // before either file below, so if updateList throws, neither file is written.
        List<String> ids = getIds();
        ids.add(id);
        updateList(ids);

        File data = new File("plugins/CheckPlot/data/" + player.getUniqueId() + "/" + player.getUniqueId() + ".yml");
        YamlConfiguration yData = YamlConfiguration.loadConfiguration(data);
        yData.set(id, "open");
        List<String> idList = yData.getStringList("IDS");
        idList.add(id);
        yData.set("IDS", idList);

        // The application file is saved before the data file. If the first save fails, the
        // player's "IDS" list never gets the id.
        yApplication.save(application);
        yData.save(data);
    }

    public String getStatus(String id) {
        File application = new File("plugins/CheckPlot/Application/" + id + ".yml");
        YamlConfiguration yApplication = YamlConfiguration.loadConfiguration(application);
        // An unknown id loads an empty configuration and returns null.
        return yApplication.getString("Status");
    }

    public void changeStatus(String id, String newStatus) throws IOException {
        File application = new File("plugins/CheckPlot/Application/" + id + ".yml");
        YamlConfiguration yApplication = YamlConfiguration.loadConfiguration(application);
        yApplication.set("Status", newStatus);
        yApplication.save(application);
    }

    public String getLocationAsString(String id) {
        File application = new File("plugins/CheckPlot/Application/" + id + ".yml");
        YamlConfiguration yApplication = YamlConfiguration.loadConfiguration(application);
        return yApplication.getString("Location");
    }

    public String getUUIDByApplication(String id) {
        File application = new File("plugins/CheckPlot/Application/" + id + ".yml");
        YamlConfiguration yApplication = YamlConfiguration.loadConfiguration(application);
        return yApplication.getString("UUID");
    }

    public void deleteApplication(String id) throws IOException {
        File application = new File("plugins/CheckPlot/Application/" + id + ".yml");
        application.delete();
        List<String> ids = getIds();
        // The id leaves the global list even when no file existed to delete.
        ids.remove(id);
        updateList(ids);
    }

    public void moveApplication(String id, String uuid) throws IOException {
        File application = new File("plugins/CheckPlot/Application/" + id + ".yml");
        File rejectedFile = new File("plugins/CheckPlot/data/" + uuid + "/" + id + ".yml");
        // Rejected files keep their id as the name inside the applicant's folder, which is what
        // wasRejected looks for. REPLACE_EXISTING lets a repeat overwrite an earlier copy. A
        // missing source throws before any YAML changes.
        Files.move(application.toPath(), rejectedFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        File data = new File("plugins/CheckPlot/data/" + uuid + "/" + uuid + ".yml");
        YamlConfiguration yData = YamlConfiguration.loadConfiguration(data);
        // The id stays in the data file with status "rejected" but leaves both the player's "IDS"
        // list and the global list.
        yData.set(id, "rejected");
        List<String> ids = yData.getStringList("IDS");
        ids.remove(id);
        yData.set("IDS", ids);
        List<String> plotIds = getIds();
        plotIds.remove(id);
        yPlots.set("ids", plotIds);
        yData.save(data);
        yPlots.save(plots);
    }

    public boolean wasRejected(String uuid, String id) {
         File rejectedFile = new File("plugins/CheckPlot/data/" + uuid + "/" + id + ".yml");
         // Rejection is read from the moved file's existence, not from the "rejected" entry.
         return rejectedFile.exists();
    }

    public boolean checkIfApplicationExists(String id) {
        File application = new File("plugins/CheckPlot/Application/" + id + ".yml");
        return application.exists();
    }

}
