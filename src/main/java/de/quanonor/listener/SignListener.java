/*
 * Turns a newly written sign whose first line reads "[mj]" into a status sign for one arena. The
 * second line must hold a numeric arena id. The handler checks the writer's permission and
 * validates the id against ArenaManager's arena map. It then removes any sign stored for that id
 * in signs.yml and rewrites the lines with the arena's tag, name, player count and state. Finally
 * it hands the sign to SignManager to be saved; problems are reported to the writer through
 * MessageManager messages.
 */
package de.quanonor.listener;

import de.quanonor.Arena;
import de.quanonor.ArenaManager;
import de.quanonor.MessageManager;
import de.quanonor.QuanoNor;
import de.quanonor.SignManager;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;

public class SignListener implements Listener {

    /**
     * Read once when the listener is built, so QuanoNor's message manager must already be set by
     * then.
     */
    MessageManager mm = QuanoNor.getInstance().messageManager;
    File file = new File(QuanoNor.getInstance().getDataFolder(), "arenas.yml");
    FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);


    File signsFile = new File(QuanoNor.getInstance().getDataFolder(), "signs.yml");
    FileConfiguration signsCfg = YamlConfiguration.loadConfiguration(signsFile);

    @EventHandler
    public void onSignChange(SignChangeEvent e) {

        Player p = e.getPlayer();

        try {
            if(e.getLine(0).equalsIgnoreCase("[mj]")) {
                if(p.hasPermission("mj.sign.create")) {

                    Sign sign = (Sign) e.getBlock().getState();

                    if(e.getLine(1).isEmpty()) {
                        p.sendMessage(mm.getMessage("error-sign-arena-not-given"));
                        return;
                    }

                    // Reloaded on every event so that positions SignManager has saved since
                    // construction are seen here.
                    signsCfg = YamlConfiguration.loadConfiguration(signsFile);
                    SignManager manager =  QuanoNor.getInstance().signManager;
                    // Text such as "abc" throws NumberFormatException, which the outer catch turns
                    // into the error-id-not-number message.
                    Integer id = Integer.parseInt(e.getLine(1));
                    if(ArenaManager.getInstance().arenas.get(id) == null) {
                        p.sendMessage(mm.getMessage("error-sign-arena-not-exist"));
                        return;
                    }

                    // Remove the previously saved sign for this arena, if it still exists
                    if(signsCfg.contains(id + ".world") && signsCfg.getString(id + ".world") != null) {
                        // Saved positions use the keys "<id>.world", "<id>.x", "<id>.y" and
                        // "<id>.z"; an unloaded or unknown world gives a null world, which the
                        // next check skips.
                        Location loc = new Location(Bukkit.getWorld(signsCfg.getString(id + ".world")), signsCfg.getInt(id + ".x"), signsCfg.getInt(id + ".y"), signsCfg.getInt(id + ".z"));
                        // The block is cleared only if it is still a sign, so a different block
                        // placed there later is left alone.
                        if(loc.getWorld() != null && loc.getWorld().getBlockAt(loc).getState() instanceof Sign) {
                            loc.getWorld().getBlockAt(loc).setType(Material.AIR);
                        }
                    }

                    Arena arena = ArenaManager.getInstance().arenas.get(id);
                    // For id 3 this yields a gray "[", a teal "MJ-3" and a gray "]".
                    String s = "§7[§3MJ-" + id + "§7]";

                        e.setLine(0, s);
                        e.setLine(1, arena.getName().replace("&", "§"));
                    // A disabled arena shows placeholder counts and OFFLINE, and is saved without
                    // sending the success message.
                    if(!arena.getEnabled()) {
                        e.setLine(2, "- / -");
                        e.setLine(3, "§cOFFLINE");
                        sign.update(true);
                        manager.saveSign(sign, id);
                        return;
                    }
                    if(arena.getPlayers().size() != arena.getMaxPlayers()) {
                        e.setLine(2, "§3" + arena.getPlayers().size() + "§7 / §3" + arena.getMaxPlayers());
                    } else {
                        e.setLine(2, "§3" + arena.getPlayers().size() + "§7 / §3" + arena.getMaxPlayers());
                    }
                    e.setLine(3, arena.getState().toString());
                    sign.update(true);
                    p.sendMessage(mm.getMessage("sign-create-success")
                            .replace("%arena%", arena.getName())
                            .replace("%id%", String.valueOf(id))
                            .replace("%players%", String.valueOf(arena.getPlayers().size())).replace("%maxplayers%", String.valueOf(arena.getMaxPlayers())).replace("%state%", String.valueOf(arena.getState())));
                    manager.saveSign(sign, id);

                } else {
                    p.sendMessage(mm.getMessage("error-command-no-permission"));
                }
            }
        } catch (NumberFormatException ex) {
            // Only parse failures of the id land here.
            p.sendMessage(mm.getMessage("error-id-not-number"));
        }
    }
}
