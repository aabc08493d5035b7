/*
 * Stand-in for Bukkit's Player: an online player of the console server (org.bukkit.Server), in
 * offline mode, with the permissions given when they joined.
 */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final Set<String> permissions;
    private Location location;

    public Player(Server server, String name, Set<String> permissions, Location location) {
        this.server = server;
        this.name = name;
        // The UUID a server without online mode gives a name.
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.permissions = permissions;
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    @Override
    public void sendMessage(String message) {
        server.log("[" + name + "] " + message);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    /** Text that starts with '/' runs that command as this player; other text is said in chat. */
    public void chat(String message) {
        if (message.startsWith("/")) {
            server.log(name + " issued server command: " + message);
            server.dispatch(this, message.substring(1));
        } else {
            server.log("<" + name + "> " + message);
        }
    }

    public void kickPlayer(String message) {
        server.kick(this, message);
    }

    /** Chat components, shown as their text, each followed by the command that its click runs. */
    public class Spigot {
        public void sendMessage(BaseComponent component) {
            Player.this.sendMessage(render(component));
        }

        private String render(BaseComponent component) {
            StringBuilder text = new StringBuilder(component instanceof TextComponent t ? t.getText() : "");
            if (component.getClickEvent() != null) {
                text.append(" {click: ").append(component.getClickEvent().getValue()).append('}');
            }
            if (component.getExtra() != null) {
                component.getExtra().forEach(extra -> text.append(render(extra)));
            }
            return text.toString();
        }
    }
}
