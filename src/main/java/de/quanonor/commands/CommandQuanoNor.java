/*
 * Runs the player-facing /mj command by branching on the first argument. The branches show help,
 * manage arenas, show MySQL statistics and rankings, install updates, and join or leave games.
 * Each branch checks the argument count, a permission node and, where needed, that MySQL is
 * connected or that the arena ID is a key in ArenaManager's arenas map. It then calls Arena,
 * ArenaManager, TopWallManager, Util or Updater and reports the outcome with MessageManager
 * templates whose %placeholders% are replaced. Senders that are not players get no reply, and
 * every return hands back true.
 */
package de.quanonor.commands;

import com.sk89q.worldedit.bukkit.selections.Selection;

import de.quanonor.Arena;
import de.quanonor.ArenaManager;
import de.quanonor.MessageManager;
import de.quanonor.QuanoNor;
import de.quanonor.MySQL;
import de.quanonor.TopWallManager;
import de.quanonor.Updater;
import de.quanonor.Util;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Holds no fields and fetches each collaborator through its singleton on every call, so one
 * instance can serve all invocations without shared mutable state of its own.
 */
public class CommandQuanoNor implements CommandExecutor {

    /**
     * Subcommand names are matched case-insensitively in an else-if chain. leave/l, top/ranking
     * and join/j are aliases, and any first argument that matches nothing falls through to the
     * help listing at the end. Returning true tells Bukkit the command was handled, so its usage
     * text from the plugin description is never printed, even after an error message.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console and command-block senders fail this test and skip straight to the final return,
        // receiving no message at all.
        if (sender instanceof Player) {
            // The cast is safe only inside this instanceof check; every later branch uses p both
            // for permission checks and as the message target.
            final Player p = (Player) sender;
            // These collaborators are fetched once per invocation, so a reload that replaces the
            // message manager affects the next command, not the one in progress.
            final QuanoNor plugin = QuanoNor.getInstance();
            final MessageManager mm = plugin.messageManager;
            final Util util = Util.getInstance();

            // With no arguments the command prints a help listing. Which entries appear depends
            // solely on whether the player holds mj.admin.
            if (args.length == 0) {
                // Admins see every subcommand; the text of each entry comes from the message file,
                // with only the syntax filled in here.
                if (p.hasPermission("mj.admin")) {
                    // This first help line is a literal with section-sign colour codes rather than
                    // a MessageManager template, so editing the message file does not change it.
                    p.sendMessage("§7[§3MJ§7] §3/mj info §7- Info of Plugin");
                    // Each help entry takes a template and substitutes %command% with the syntax
                    // string, so a template lacking %command% prints without the syntax.
                    p.sendMessage(mm.getMessage("command-quanonor-list").replace("%command%", "/mj list"));
                    p.sendMessage(mm.getMessage("command-quanonor-update").replace("%command%", "/mj update"));
                    p.sendMessage(mm.getMessage("command-quanonor-stats").replace("%command%", "/mj stats [Player]"));
                    p.sendMessage(mm.getMessage("command-quanonor-top").replace("%command%", "/mj top"));
                    p.sendMessage(mm.getMessage("command-quanonor-settop3").replace("%command%", "/mj set top3"));
                    p.sendMessage(mm.getMessage("command-quanonor-settop10").replace("%command%", "/mj set top10"));
                    p.sendMessage(mm.getMessage("command-quanonor-enable").replace("%command%", "/mj enable <Arena-ID>"));
                    p.sendMessage(mm.getMessage("command-quanonor-disable").replace("%command%", "/mj disable <Arena-ID>"));
                    p.sendMessage(mm.getMessage("command-quanonor-create").replace("%command%", "/mj create <Name...>"));
                    p.sendMessage(mm.getMessage("command-quanonor-modify").replace("%command%", "/mj modify <Arena-ID>"));
                    p.sendMessage(mm.getMessage("command-quanonor-remove").replace("%command%", "/mj remove <Arena-ID>"));
                    p.sendMessage(mm.getMessage("command-quanonor-join").replace("%command%", "/mj join <Arena-ID>"));
                    p.sendMessage(mm.getMessage("command-quanonor-leave").replace("%command%", "/mj leave"));
                    p.sendMessage(mm.getMessage("command-quanonor-start").replace("%command%", "/mj start <Arena-ID>"));
                    p.sendMessage(mm.getMessage("command-quanonor-stop").replace("%command%", "/mj stop <Arena-ID>"));
                    p.sendMessage(mm.getMessage("command-quanonor-setspawn").replace("%command%", "/mj setspawn <Arena-ID>"));
                    p.sendMessage(mm.getMessage("command-quanonor-setcheckpoint").replace("%command%", "/mj setcheckpoint <Arena-ID>"));
                    p.sendMessage(mm.getMessage("command-quanonor-removecheckpoint").replace("%command%", "/mj removecheckpoint <Arena-ID> <ID>"));
                    p.sendMessage(mm.getMessage("command-quanonor-setend").replace("%command%", "/mj setend <Arena-ID>"));
                    p.sendMessage(mm.getMessage("command-quanonor-setfail").replace("%command%", "/mj setfail <Arena-ID>"));
                    p.sendMessage(mm.getMessage("command-quanonor-removefail").replace("%command%", "/mj removefail <Arena-ID> <ID>"));
                    p.sendMessage(mm.getMessage("command-quanonor-reward").replace("%command%", "/mj reward <Arena-ID> <amount>"));
                    p.sendMessage(mm.getMessage("command-quanonor-reload").replace("%command%", "/mj reload"));
                } else {
                    // Players without mj.admin see only the five entries that need no admin
                    // permission: info, stats, top, join and leave.
                    p.sendMessage("§7[§3MJ§7] §3/mj info §7- Info of Plugin");
                    p.sendMessage(mm.getMessage("command-quanonor-stats").replace("%command%", "/mj stats (<Player>)"));
                    p.sendMessage(mm.getMessage("command-quanonor-top").replace("%command%", "/mj top"));
                    p.sendMessage(mm.getMessage("command-quanonor-join").replace("%command%", "/mj join <ID>"));
                    p.sendMessage(mm.getMessage("command-quanonor-leave").replace("%command%", "/mj leave"));
                }
            } else if (args.length > 0) {
                // Leave needs no permission node. It first asks ArenaManager whether the player is
                // in any arena, then searches for that arena.
                if (args[0].equalsIgnoreCase("leave") || args[0].equalsIgnoreCase("l")) {
                    if (ArenaManager.getInstance().playerIsInArena(p)) {
                        // Arenas are scanned in the map's key order. The return on the first arena
                        // holding the player means at most one removePlayer call happens per
                        // command.
                        for (int id : ArenaManager.getInstance().arenas.keySet()) {
                            final Arena arena = ArenaManager.getInstance().arenas.get(id);
                            if (arena.containsPlayer(p)) {
                                arena.removePlayer(p);
                                // The success text receives both the numeric ID and the display
                                // name of the arena that was left.
                                p.sendMessage(mm.getMessage("command-leave-success").replace("%id%", String.valueOf(arena.getID())).replace("%arena%", arena.getName()));
                                return true;
                            }
                        }
                        // Reached when playerIsInArena reported the player but no arena's
                        // containsPlayer matched, so the player still gets the not-in-game reply.
                        p.sendMessage(mm.getMessage("error-command-leave-not-ingame"));
                    } else {
                        p.sendMessage(mm.getMessage("error-command-leave-not-ingame"));
                    }
                } else if (args[0].equalsIgnoreCase("info")) {
                    // Info needs no permission and ignores any extra arguments after the
                    // subcommand name.
                    if (args.length > 0) {
                        p.sendMessage("§7[]======= §3Info §7=======[]");
                        // Name and version come from the plugin's description at runtime, so they
                        // follow the packaged plugin metadata rather than constants in this class.
                        p.sendMessage("§7Plugin: §3" + plugin.getDescription().getName());
                        p.sendMessage("§7Authors: §3jumpdev1§7, §3jumpdev2");
                        p.sendMessage("§7Version: §3" + plugin.getDescription().getVersion());
                        p.sendMessage("§7Download: §3http://plugins.example/QuanoNor/");
                        p.sendMessage("§7[]====================[]");
                    }
                } else if (args[0].equalsIgnoreCase("list")) {
                    if (args.length > 0) {
                        // Listing arenas requires mj.admin.list; the empty-map case is reported
                        // separately below.
                        if (p.hasPermission("mj.admin.list")) {
                            if (!ArenaManager.getInstance().arenas.isEmpty()) {
                                // Prints one line per arena. %status% reflects the enabled flag as
                                // ONLINE or OFFLINE, %state% is the GameState's toString, and
                                // %players%/%maxplayers% give the current and maximum head count.
                                // For example, 2 of 4 players prints 2 and 4.
                                for (int arenaID : ArenaManager.getInstance().arenas.keySet()) {
                                    final Arena arena = ArenaManager.getInstance().arenas.get(arenaID);
                                    p.sendMessage(mm.getMessage("command-list-success")
                                            .replace("%id%", String.valueOf(arenaID))
                                            .replace("%arena%", arena.getName())
                                            .replace("%status%", arena.getEnabled() ? "§aONLINE" : "§cOFFLINE")
                                            .replace("%state%", arena.getState().toString())
                                            .replace("%players%", String.valueOf(arena.getPlayers().size()))
                                            .replace("%maxplayers%", String.valueOf(arena.getMaxPlayers())));
                                }
                            } else {
                                // Shown when ArenaManager holds no arenas at all, so the admin
                                // still gets a reply instead of silence.
                                p.sendMessage(mm.getMessage("error-command-no-arenas"));
                            }
                        } else {
                            p.sendMessage(mm.getMessage("error-command-no-permission"));
                        }
                    }
                } else if (args[0].equalsIgnoreCase("stats")) {
                    // Stats requires mj.stats. Viewing someone else additionally needs
                    // mj.stats.others, checked further down.
                    if (p.hasPermission("mj.stats")) {
                        // The raw mysql field is tested for null before getMySQL is used, so a
                        // server running without a database gets error-no-mysql instead of a query
                        // attempt.
                        if (plugin.mysql != null) {
                            // Exactly one argument shows the sender's own statistics. Any longer
                            // argument list treats args[1] as a player name and ignores the rest.
                            if (args.length == 1) {
                                final MySQL mysql = QuanoNor.getInstance().getMySQL();
                                final String uuid = p.getUniqueId().toString();
                                // Both counts are cast to double before dividing, so 3 wins in 8
                                // games gives 0.375 * 100 = 37.5 instead of integer division
                                // giving 0. With 0 played games, double division gives NaN or
                                // Infinity rather than throwing.
                                final double winPercentage = (double) mysql.getWins(uuid) / (double) mysql.getPlayedGames(uuid) * 100;
                                // Rounds to two decimals by scaling, rounding and scaling back: 2
                                // wins in 3 games gives 66.666…, times 100 is 6666.67, Math.round
                                // gives 6667, and dividing by 100 gives 66.67.
                                final double winProbability = Math.round(100D * winPercentage) / 100D;
                                p.sendMessage(mm.getMessage("command-stats-header").replace("%player%", p.getName()));
                                // Rows are looked up by the player's UUID string, not the name, so
                                // renamed players keep their statistics. Each line issues its own
                                // query.
                                p.sendMessage(mm.getMessage("command-stats-rank").replace("%rank%", String.valueOf(mysql.getRank(uuid))));
                                p.sendMessage(mm.getMessage("command-stats-wins").replace("%wins%", String.valueOf(mysql.getWins(uuid))));
                                p.sendMessage(mm.getMessage("command-stats-defeats").replace("%defeats%", String.valueOf(mysql.getDefeats(uuid))));
                                p.sendMessage(mm.getMessage("command-stats-games").replace("%games%", String.valueOf(mysql.getPlayedGames(uuid))));
                                // The rounded value is concatenated with a percent sign, so 66.67
                                // prints as "66.67%", and a whole number such as 50.0 keeps its
                                // ".0".
                                p.sendMessage(mm.getMessage("command-stats-winprobability").replace("%probability%", winProbability + "%"));
                                p.sendMessage(mm.getMessage("command-stats-fails").replace("%fails%", String.valueOf(mysql.getFails(uuid))));
                                p.sendMessage(mm.getMessage("command-stats-footer"));
                            } else {
                                // Looking up another player requires the extra mj.stats.others
                                // node, even though the sender already passed mj.stats.
                                if (p.hasPermission("mj.stats.others")) {
                                    try {
                                        // The target is resolved by name through Bukkit's
                                        // offline-player lookup. The statistics below then use
                                        // that player's UUID, exactly as in the self branch.
                                        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
                                        final MySQL mysql = QuanoNor.getInstance().getMySQL();
                                        final String uuid = target.getUniqueId().toString();
                                        // Same percentage and two-decimal rounding as the self
                                        // branch, computed from the target's counts instead of the
                                        // sender's.
                                        final double winPercentage = (double) mysql.getWins(uuid) / (double) mysql.getPlayedGames(uuid) * 100;
                                        final double winProbability = Math.round(100D * winPercentage) / 100D;
                                        p.sendMessage(mm.getMessage("command-stats-header").replace("%player%", target.getName()));
                                        p.sendMessage(mm.getMessage("command-stats-rank").replace("%rank%", String.valueOf(mysql.getRank(uuid))));
                                        p.sendMessage(mm.getMessage("command-stats-wins").replace("%wins%", String.valueOf(mysql.getWins(uuid))));
                                        p.sendMessage(mm.getMessage("command-stats-defeats").replace("%defeats%", String.valueOf(mysql.getDefeats(uuid))));
                                        p.sendMessage(mm.getMessage("command-stats-games").replace("%games%", String.valueOf(mysql.getPlayedGames(uuid))));
                                        p.sendMessage(mm.getMessage("command-stats-winprobability").replace("%probability%", winProbability + "%"));
                                        p.sendMessage(mm.getMessage("command-stats-fails").replace("%fails%", String.valueOf(mysql.getFails(uuid))));
                                        p.sendMessage(mm.getMessage("command-stats-footer"));
                                    } catch (NullPointerException npe) {
                                    }
                                } else {
                                    p.sendMessage(mm.getMessage("error-command-no-permission"));
                                }
                            }
                        } else {
                            p.sendMessage(mm.getMessage("error-no-mysql"));
                        }
                    } else {
                        p.sendMessage(mm.getMessage("error-command-no-permission"));
                    }
                } else if (args[0].equalsIgnoreCase("top") || args[0].equalsIgnoreCase("ranking")) {
                    // Ranking requires mj.top and, like stats, a connected database.
                    if (p.hasPermission("mj.top")) {
                        if (plugin.mysql != null) {
                            final MySQL mysql = plugin.getMySQL();
                            // getTop returns rank keys mapped to UUID strings. The header's %top%
                            // is the number of entries returned, not a fixed length.
                            final HashMap<Integer, String> top = mysql.getTop();
                            p.sendMessage(mm.getMessage("command-top-header").replace("%top%", String.valueOf(top.size())));
                            // Keys are printed as i + 1, so key 0 appears as rank 1 and key 9 as
                            // rank 10.
                            for (int i : top.keySet()) {
                                // Each stored string is parsed back into a UUID and resolved to
                                // the last known name through Bukkit's offline-player lookup.
                                final String name = Bukkit.getOfflinePlayer(UUID.fromString(top.get(i))).getName();
                                // A player the server has never seen has no name. A red
                                // placeholder is printed in that case so the rank still gets a
                                // line.
                                if (name != null) {
                                    p.sendMessage(mm.getMessage("command-top-rank")
                                            .replace("%rank%", String.valueOf(i + 1))
                                            .replace("%player%", name));
                                } else {
                                    p.sendMessage(mm.getMessage("command-top-rank")
                                            .replace("%rank%", String.valueOf(i + 1))
                                            .replace("%player%", "§cUSER NOT FOUND"));
                                }
                            }
                            // The footer is sent once after all rank lines, even when getTop
                            // returned no entries.
                            p.sendMessage(mm.getMessage("command-top-footer"));
                        } else {
                            p.sendMessage(mm.getMessage("error-no-mysql"));
                        }
                    } else {
                        p.sendMessage(mm.getMessage("error-command-no-permission"));
                    }
                } else if (args[0].equalsIgnoreCase("update")) {
                    // Updating requires mj.admin.update and only proceeds when the plugin has
                    // flagged an update as available.
                    if (p.hasPermission("mj.admin.update")) {
                        if (plugin.update_available) {
                            // Builds an Updater for the plugin's project ID and its own jar file
                            // with NO_VERSION_CHECK, so no version comparison is requested here.
                            // Its result is read immediately after construction.
                            Updater up = new Updater(plugin, plugin.projectID, plugin.getPluginFile(), Updater.UpdateType.NO_VERSION_CHECK, true);
                            // Only a SUCCESS result clears update_available and sets update_done.
                            // A repeated /mj update then reports that no update exists instead of
                            // downloading again.
                            if (up.getResult() == Updater.UpdateResult.SUCCESS) {
                                p.sendMessage(mm.getMessage("command-update-success"));
                                plugin.update_available = false;
                                plugin.update_done = true;
                            } else {
                                // Any other UpdateResult leaves update_available true, so the
                                // admin can retry the command.
                                p.sendMessage(mm.getMessage("error-command-update-error"));
                            }
                        } else {
                            p.sendMessage(mm.getMessage("error-command-update-no-update"));
                        }
                    } else {
                        p.sendMessage(mm.getMessage("error-command-no-permission"));
                    }
                } else if (args[0].equalsIgnoreCase("set")) {
                    // Setting a ranking wall checks the literal node mj.admin.settop.* and
                    // requires a MySQL connection before the wall type is read.
                    if (p.hasPermission("mj.admin.settop.*")) {
                        if (plugin.mysql != null) {
                            // args[1] chooses the wall type. Only top3 and top10 are accepted
                            // case-insensitively, and anything else falls to the usage message.
                            if (args.length >= 2) {
                                if (args[1].equalsIgnoreCase("top3")) {
                                    // The player is handed to TopWallManager; this branch sends no
                                    // confirmation of its own.
                                    TopWallManager.getInstance().setTop3(p);
                                } else if (args[1].equalsIgnoreCase("top10")) {
                                    TopWallManager.getInstance().setTop10(p);
                                } else {
                                    // The usage texts for set are fetched with getInventoryMessage
                                    // rather than getMessage, though the keys are the same as the
                                    // other branches'.
                                    p.sendMessage(mm.getInventoryMessage("error-wrong-usage"));
                                    p.sendMessage(mm.getInventoryMessage("error-wrong-usage-cmd").replace("%command%", "mj set <top10/top3>"));
                                }
                            } else {
                                p.sendMessage(mm.getInventoryMessage("error-wrong-usage"));
                                p.sendMessage(mm.getInventoryMessage("error-wrong-usage-cmd").replace("%command%", "mj set <top10/top3>"));
                            }
                        } else {
                            p.sendMessage(mm.getMessage("error-no-mysql"));
                        }
                    } else {
                        p.sendMessage(mm.getMessage("error-command-no-permission"));
                    }
                } else if (args[0].equalsIgnoreCase("enable")) {
                    // The argument count is checked before the permission. Someone without
                    // mj.admin.enable who omits the ID therefore sees the usage text rather than
                    // no-permission.
                    if (args.length >= 2) {
                        if (p.hasPermission("mj.admin.enable")) {
                            try {
                                // Integer.valueOf auto-unboxes to int. A value such as "abc" or
                                // "1.5" throws NumberFormatException, which the catch below turns
                                // into error-id-not-number.
                                int id = Integer.valueOf(args[1]);
                                if (ArenaManager.getInstance().arenas.containsKey(id)) {
                                    final Arena arena = ArenaManager.getInstance().arenas.get(id);
                                    // Enabling is idempotent: an arena that is already enabled is
                                    // left untouched, and the admin is told so with the arena's
                                    // ID.
                                    if (!arena.getEnabled()) {
                                        arena.setEnabled(true);
                                        p.sendMessage(mm.getMessage("command-enable-success").replace("%id%", String.valueOf(arena.getID())));
                                    } else {
                                        p.sendMessage(mm.getMessage("error-command-enable-already-enabled").replace("%id%", String.valueOf(arena.getID())));
                                    }
                                } else {
                                    p.sendMessage(mm.getMessage("error-command-arena-not-exist"));
                                }
                            } catch (NumberFormatException nfe) {
                                p.sendMessage(mm.getMessage("error-id-not-number"));
                            }
                        } else {
                            p.sendMessage(mm.getMessage("error-command-no-permission"));
                        }
                    } else {
                        // Like set, enable's usage texts come from getInventoryMessage, while
                        // disable and the branches after it use getMessage.
                        p.sendMessage(mm.getInventoryMessage("error-wrong-usage"));
                        p.sendMessage(mm.getInventoryMessage("error-wrong-usage-cmd").replace("%command%", "mj enable <Arena-ID>"));
                    }
                } else if (args[0].equalsIgnoreCase("disable")) {
                    // Mirror of enable with the opposite flag: the count is checked first, then
                    // mj.admin.disable, then the ID.
                    if (args.length >= 2) {
                        if (p.hasPermission("mj.admin.disable")) {
                            try {
                                int id = Integer.valueOf(args[1]);
                                if (ArenaManager.getInstance().arenas.containsKey(id)) {
                                    final Arena arena = ArenaManager.getInstance().arenas.get(id);
                                    // Disabling an arena that is already disabled changes nothing
                                    // and sends the already-disabled message with its ID.
                                    if (arena.getEnabled()) {
                                        arena.setEnabled(false);
                                        p.sendMessage(mm.getMessage("command-disable-success").replace("%id%", String.valueOf(arena.getID())));
                                    } else {
                                        p.sendMessage(mm.getMessage("error-command-disable-already-disabled").replace("%id%", String.valueOf(arena.getID())));
                                    }
                                } else {
                                    p.sendMessage(mm.getMessage("error-command-arena-not-exist"));
                                }
                            } catch (NumberFormatException nfe) {
                                p.sendMessage(mm.getMessage("error-id-not-number"));
                            }
                        } else {
                            p.sendMessage(mm.getMessage("error-command-no-permission"));
                        }
                    } else {
                        p.sendMessage(mm.getMessage("error-wrong-usage"));
                        p.sendMessage(mm.getMessage("error-wrong-usage-cmd").replace("%command%", "mj disable <Arena-ID>"));
                    }
                } else if (args[0].equalsIgnoreCase("reload")) {
                    // Reload requires mj.admin.reload. The steps run in a fixed order: messages,
                    // arenas, config, database connection, then the top walls.
                    if (p.hasPermission("mj.admin.reload")) {
                        // Messages are reloaded first, so the success line sent at the end already
                        // uses the new message file.
                        mm.loadMessages();
                        ArenaManager.getInstance().loadArenas();
                        plugin.loadConfig();
                        // The walls are updated only after connectToMySQL, so their refresh uses
                        // the connection made in this reload. The success message is sent
                        // regardless of whether the connection worked.
                        plugin.connectToMySQL();
                        TopWallManager.getInstance().update();
                        p.sendMessage(mm.getMessage("command-reload-success"));
                    } else {
                        p.sendMessage(mm.getMessage("error-command-no-permission"));
                    }
                } else if (args[0].equalsIgnoreCase("modify")) {
                    // Exactly two arguments are required; "/mj modify 3 extra" gets the usage
                    // message rather than ignoring the extra word.
                    if (args.length == 2) {
                        if (p.hasPermission("mj.admin.modify")) {
                            try {
                                int id = Integer.parseInt(args[1]);
                                if (ArenaManager.getInstance().arenas.containsKey(id)) {
                                    final Arena arena = ArenaManager.getInstance().arenas.get(id);
                                    // Editing is delegated to Util, which receives both the player
                                    // and the arena. This branch sends no message on success.
                                    util.openModifyInventory(p, arena);
                                } else {
                                    p.sendMessage(mm.getMessage("error-command-arena-not-exist"));
                                }
                            } catch (NumberFormatException nfe) {
                                p.sendMessage(mm.getMessage("error-id-not-number"));
                            }
                        } else {
                            p.sendMessage(mm.getMessage("error-command-no-permission"));
                        }
                    } else {
                        p.sendMessage(mm.getMessage("error-wrong-usage"));
                        p.sendMessage(mm.getMessage("error-wrong-usage-cmd").replace("%command%", "mj modify <Arena-ID>"));
                    }
                } else if (args[0].equalsIgnoreCase("remove")) {
                    // Remove takes exactly two arguments and requires mj.admin.remove.
                    if (args.length == 2) {
                        if (p.hasPermission("mj.admin.remove")) {
                            try {
                                int id = Integer.parseInt(args[1]);
                                // The arena is read before removeArena runs. The success message
                                // can therefore still read its ID after the map entry is gone. For
                                // an unknown ID this get returns null, but that value is used only
                                // inside the containsKey branch.
                                final Arena arena = ArenaManager.getInstance().arenas.get(id);
                                if (ArenaManager.getInstance().arenas.containsKey(id)) {
                                    ArenaManager.getInstance().removeArena(id);
                                    p.sendMessage(mm.getMessage("command-remove-success").replace("%id%", String.valueOf(arena.getID())));
                                } else {
                                    p.sendMessage(mm.getMessage("error-command-arena-not-exist"));
                                }
                            } catch (NumberFormatException nfe) {
                                p.sendMessage(mm.getMessage("error-id-not-number"));
                            }
                        } else {
                            p.sendMessage(mm.getMessage("error-command-no-permission"));
                        }
                    } else {
                        p.sendMessage(mm.getMessage("error-wrong-usage"));
                        p.sendMessage(mm.getMessage("error-wrong-usage-cmd").replace("%command%", "mj remove <Arena-ID>"));
                    }
                } else if (args[0].equalsIgnoreCase("join") || args[0].equalsIgnoreCase("j")) {
                    // Join requires exactly two arguments and mj.join, and also accepts the alias
                    // j.
                    if (args.length == 2) {
                        if (p.hasPermission("mj.join")) {
                            try {
                                int id = Integer.valueOf(args[1]);
                                if (ArenaManager.getInstance().arenas.containsKey(id)) {
                                    final Arena arena = ArenaManager.getInstance().arenas.get(id);
                                    // Any state or capacity checks and the player's reply are left
                                    // to Arena.addPlayer; this branch sends nothing on success.
                                    arena.addPlayer(p);
                                } else {
                                    p.sendMessage(mm.getMessage("error-command-arena-not-exist"));
                                }
                            } catch (NumberFormatException nfe) {
                                p.sendMessage(mm.getMessage("error-id-not-number"));
                            }
                        } else {
                            p.sendMessage(mm.getMessage("error-command-no-permission"));
                        }
                    } else {
                        p.sendMessage(mm.getMessage("error-wrong-usage"));
                        p.sendMessage(mm.getMessage("error-wrong-usage-cmd").replace("%command%", "mj join <Arena-ID>"));
                    }
                } else if (args[0].equalsIgnoreCase("start")) {
                    // Start takes exactly two arguments and requires mj.admin.start.
                    if (args.length == 2) {
                        if (p.hasPermission("mj.admin.start")) {
                            try {
                                int id = Integer.valueOf(args[1]);
                                if (ArenaManager.getInstance().arenas.containsKey(id)) {
                                    final Arena arena = ArenaManager.getInstance().arenas.get(id);
                                    // A forced start is allowed only when the arena is exactly
                                    // full. With a maximum of 4, three players gets
                                    // error-command-start-need-more-player and four starts the
                                    // game.
                                    if (arena.getPlayers().size() == arena.getMaxPlayers()) {
                                        // The confirmation is sent before startGame, so it reaches
                                        // the admin even if starting the game sends further
                                        // messages.
                                        p.sendMessage(mm.getMessage("command-start-success").replace("%id%", String.valueOf(arena.getID())));
                                        arena.startGame();
                                    } else {
                                        p.sendMessage(mm.getMessage("error-command-start-need-more-player"));
                                    }
                                } else {
                                    p.sendMessage(mm.getMessage("error-command-arena-not-exist"));
                                }
                            } catch (NumberFormatException nfe) {
                                p.sendMessage(mm.getMessage("error-id-not-number"));
                            }
                        } else {
                            p.sendMessage(mm.getMessage("error-command-no-permission"));
                        }
                    } else {
                        p.sendMessage(mm.getMessage("error-wrong-usage"));
                        p.sendMessage(mm.getMessage("error-wrong-usage-cmd").replace("%command%", "mj start <Arena-ID>"));
                    }
                } else if (args[0].equalsIgnoreCase("stop")) {
                    if (args.length == 2) {
                        if (p.hasPermission("mj.admin.stop")) {
                            try {
                                int id = Integer.valueOf(args[1]);
                                if (ArenaManager.getInstance().arenas.containsKey(id)) {
                                    final Arena arena = ArenaManager.getInstance().arenas.get(id);
                                    // Stopping is allowed only while the arena is PREPARING or
                                    // INGAME. Any other GameState gets command-stop-not-ingame and
                                    // stopGame is not called.
                                    if (arena.getState() == Arena.GameState.PREPARING || arena.getState() == Arena.GameState.INGAME) {
                                        p.sendMessage(mm.getMessage("command-stop-success").replace("%id%", String.valueOf(arena.getID())));
                                        arena.stopGame();
                                    } else {
                                        p.sendMessage(mm.getMessage("command-stop-not-ingame"));
                                    }
                                } else {
                                    p.sendMessage(mm.getMessage("error-command-arena-not-exist"));
                                }
                            } catch (NumberFormatException nfe) {
                                p.sendMessage(mm.getMessage("error-id-not-number"));
                            }
                        } else {
                            p.sendMessage(mm.getMessage("error-command-no-permission"));
                        }
                    } else {
                        p.sendMessage(mm.getMessage("error-wrong-usage"));
                        p.sendMessage(mm.getMessage("error-wrong-usage-cmd").replace("%command%", "mj stop <Arena-ID>"));
                    }
                } else if (args[0].equalsIgnoreCase("setspawn")) {
                    // setspawn takes exactly two arguments and requires mj.admin.setspawn.
                    if (args.length == 2) {
                        if (p.hasPermission("mj.admin.setspawn")) {
                            try {
                                int id = Integer.valueOf(args[1]);
                                if (ArenaManager.getInstance().arenas.containsKey(id)) {
                                    final Arena arena = ArenaManager.getInstance().arenas.get(id);
                                    // The spawn becomes the admin's current location, exact
                                    // position and facing included. The player is passed too, and
                                    // this branch sends no confirmation itself.
                                    arena.setSpawnLocation(p.getLocation(), p);
                                } else {
                                    p.sendMessage(mm.getMessage("error-command-arena-not-exist"));
                                }
                            } catch (NumberFormatException nfe) {
                                p.sendMessage(mm.getMessage("error-id-not-number"));
                            }
                        } else {
                            p.sendMessage(mm.getMessage("error-command-no-permission"));
                        }
                    } else {
                        p.sendMessage(mm.getMessage("error-wrong-usage"));
                        p.sendMessage(mm.getMessage("error-wrong-usage-cmd").replace("%command%", "mj setspawn <Arena-ID>"));
                    }
                } else if (args[0].equalsIgnoreCase("setcheckpoint")) {
                    if (args.length == 2) {
                        if (p.hasPermission("mj.admin.setcheckpoint")) {
                            try {
                                // The ID is boxed as Integer here. containsKey and get still match
                                // the map's Integer keys by value, so behaviour matches the
                                // int-based branches.
                                Integer id = Integer.parseInt(args[1]);
                                if (ArenaManager.getInstance().arenas.containsKey(id)) {
                                    final Arena arena = ArenaManager.getInstance().arenas.get(id);
                                    // The admin's current location is passed to
                                    // addCheckpointToList each time, so standing at the checkpoint
                                    // spot before running the command is required.
                                    arena.addCheckpointToList(p.getLocation(), p);
                                } else {
                                    p.sendMessage(mm.getMessage("error-command-arena-not-exist"));
                                }
                            } catch (NumberFormatException nfe) {
                                p.sendMessage(mm.getMessage("error-id-not-number"));
                            }
                        } else {
                            p.sendMessage(mm.getMessage("error-command-no-permission"));
                        }
                    } else {
                        p.sendMessage(mm.getMessage("error-wrong-usage"));
                        p.sendMessage(mm.getMessage("error-wrong-usage-cmd").replace("%command%", "mj setcheckpoint <Arena-ID>"));
                    }
                } else if (args[0].equalsIgnoreCase("setend")) {
                    if (args.length == 2) {
                        if (p.hasPermission("mj.admin.setend")) {
                            try {
                                Integer id = Integer.parseInt(args[1]);
                                if (ArenaManager.getInstance().arenas.containsKey(id)) {
                                    final Arena arena = ArenaManager.getInstance().arenas.get(id);
                                    // As with setspawn, the end point is the admin's exact current
                                    // location, and any confirmation is not sent from here.
                                    arena.setEndLocation(p.getLocation(), p);
                                } else {
                                    p.sendMessage(mm.getMessage("error-command-arena-not-exist"));
                                }
                            } catch (NumberFormatException nfe) {
                                p.sendMessage(mm.getMessage("error-id-not-number"));
                            }
                        } else {
                            p.sendMessage(mm.getMessage("error-command-no-permission"));
                        }
                    } else {
                        p.sendMessage(mm.getMessage("error-wrong-usage"));
                        p.sendMessage(mm.getMessage("error-wrong-usage-cmd").replace("%command%", "mj setend <Arena-ID>"));
                    }
                } else if (args[0].equalsIgnoreCase("setfail")) {
                    if (args.length == 2) {
                        if (p.hasPermission("mj.admin.setfail")) {
                            try {
                                Integer id = Integer.parseInt(args[1]);
                                if (ArenaManager.getInstance().arenas.containsKey(id)) {
                                    // Fail regions come from the player's current selection
                                    // obtained through plugin.wep, not from their position.
                                    // Without a selection the null result is reported instead.
                                    Selection s = plugin.wep.getSelection(p);
                                    if(s != null){
                                        // The whole Selection object and the player are passed to
                                        // the arena, which stores the region.
                                        ArenaManager.getInstance().arenas.get(id).addFailRegion(s, p);
                                    } else {
                                        p.sendMessage(mm.getMessage("error-command-setfail-no-selection"));
                                    }
                                } else {
                                    p.sendMessage(mm.getMessage("error-command-arena-not-exist"));
                                }
                            } catch (NumberFormatException nfe) {
                                p.sendMessage(mm.getMessage("error-id-not-number"));
                            }
                        } else {
                            p.sendMessage(mm.getMessage("error-command-no-permission"));
                        }
                    } else {
                        p.sendMessage(mm.getMessage("error-wrong-usage"));
                        p.sendMessage(mm.getMessage("error-wrong-usage-cmd").replace("%command%", "mj setfail <Arena-ID>"));
                    }
                } else if (args[0].equalsIgnoreCase("create")) {
                    // Create takes a name of one or more words; without any, the usage text is
                    // shown.
                    if (args.length >= 2) {
                        if (p.hasPermission("mj.admin.create")) {
                            final StringBuilder sb = new StringBuilder();
                            // join all arguments after the sub command with single spaces
                            for (int i = 1; i < args.length; i++) {
                                sb.append(args[i]);
                                // The space is added only between words, so ["create", "Big",
                                // "Jump"] yields "Big Jump" with no trailing space.
                                if (i < args.length - 1) {
                                    sb.append(" ");
                                }
                            }
                            // Alternate colour codes marked with '&' become section-sign codes, so
                            // "&aJump" becomes "§aJump" and the arena name keeps its colour.
                            String name = ChatColor.translateAlternateColorCodes('&', sb.toString());
                            if (name == null) {
                                p.sendMessage(mm.getMessage("error-command-create-no-name"));
                                return true;
                            }
                            // The selection is read after the name is built. Its minimum and
                            // maximum corners become the arena's bounds.
                            Selection s = plugin.wep.getSelection(p);
                            if (s != null) {
                                // createArena returns the new arena, whose assigned ID is reported
                                // back so the admin can use it with the other subcommands.
                                final Arena arena = ArenaManager.getInstance().createArena(name, s.getMinimumPoint(), s.getMaximumPoint());
                                p.sendMessage(mm.getMessage("command-create-success").replace("%arena%", arena.getName()).replace("%id%", String.valueOf(arena.getID())));
                            } else {
                                p.sendMessage(mm.getMessage("error-command-create-no-selection"));
                            }
                        } else {
                            p.sendMessage(mm.getMessage("error-command-no-permission"));
                        }
                    } else {
                        p.sendMessage(mm.getMessage("error-wrong-usage"));
                        p.sendMessage(mm.getMessage("error-wrong-usage-cmd").replace("%command%", "mj create <Name...>"));
                    }
                } else if (args[0].equalsIgnoreCase("removefail")) {
                    // removefail needs exactly three arguments. The region number in args[2] is
                    // parsed only after the arena check, so "/mj removefail 99 x" with no arena 99
                    // reports arena-not-exist rather than not-a-number.
                    if (args.length == 3) {
                        if (p.hasPermission("mj.admin.removefail")) {
                            try {
                                Integer id = Integer.parseInt(args[1]);
                                if (ArenaManager.getInstance().arenas.containsKey(id)) {
                                    Integer failregion = Integer.parseInt(args[2]);
                                    final Arena arena = ArenaManager.getInstance().arenas.get(id);
                                    // The region number is passed unchecked; any range handling
                                    // and the reply are up to removeFailRegion.
                                    arena.removeFailRegion(failregion, p);
                                } else {
                                    p.sendMessage(mm.getMessage("error-command-arena-not-exist"));
                                }
                            } catch (NumberFormatException nfe) {
                                p.sendMessage(mm.getMessage("error-id-not-number"));
                            }
                        } else {
                            p.sendMessage(mm.getMessage("error-command-no-permission"));
                        }
                    } else {
                        p.sendMessage(mm.getMessage("error-wrong-usage"));
                        p.sendMessage(mm.getMessage("error-wrong-usage-cmd").replace("%command%", "mj removefail <Arena-ID>"));
                    }
                } else if (args[0].equalsIgnoreCase("removecheckpoint")) {
                    // Unlike removefail, removecheckpoint parses both numbers before the arena
                    // lookup, so "/mj removecheckpoint 99 x" reports error-id-not-number even when
                    // arena 99 does not exist.
                    if (args.length == 3) {
                        if (p.hasPermission("mj.admin.removecheckpoint")) {
                            try {
                                Integer id = Integer.parseInt(args[1]);
                                Integer checkpoint = Integer.parseInt(args[2]);
                                if (ArenaManager.getInstance().arenas.containsKey(id)) {
                                    final Arena arena = ArenaManager.getInstance().arenas.get(id);
                                    // The checkpoint number and the player are handed to the
                                    // arena; this branch sends nothing on success.
                                    arena.removeCheckpoint(checkpoint, p);
                                } else {
                                    p.sendMessage(mm.getMessage("error-command-arena-not-exist"));
                                }
                            } catch (NumberFormatException nfe) {
                                p.sendMessage(mm.getMessage("error-id-not-number"));
                            }
                        } else {
                            p.sendMessage(mm.getMessage("error-command-no-permission"));
                        }
                    } else {
                        p.sendMessage(mm.getMessage("error-wrong-usage"));
                        p.sendMessage(mm.getMessage("error-wrong-usage-cmd").replace("%command%", "mj removecheckpoint <Arena-ID> <ID>"));
                    }
                } else if (args[0].equalsIgnoreCase("reward")) {
                    // Reward takes exactly three arguments: arena ID and amount.
                    if (args.length == 3) {
                        if (p.hasPermission("mj.admin.reward")) {
                            try {
                                int id = Integer.valueOf(args[1]);
                                // The amount is parsed as a double, so a value like "abc" also
                                // raises NumberFormatException and is reported with the same
                                // not-a-number message as a bad ID.
                                double reward = Double.valueOf(args[2]);
                                if (ArenaManager.getInstance().arenas.containsKey(id)) {
                                    final Arena arena = ArenaManager.getInstance().arenas.get(id);
                                    arena.setReward(reward);
                                    // The success text echoes the raw argument strings, so "/mj
                                    // reward 2 10.50" prints "10.50" and "2" rather than the
                                    // parsed 10.5.
                                    p.sendMessage(mm.getMessage("command-reward-success").replace("%reward%", args[2]).replace("%id%", args[1]));
                                } else {
                                    p.sendMessage(mm.getMessage("error-command-arena-not-exist"));
                                }
                            } catch (NumberFormatException nfe) {
                                p.sendMessage(mm.getMessage("error-id-not-number"));
                            }
                        } else {
                            p.sendMessage(mm.getMessage("error-command-no-permission"));
                        }
                    } else {
                        p.sendMessage(mm.getMessage("error-wrong-usage"));
                        p.sendMessage(mm.getMessage("error-wrong-usage-cmd").replace("%command%", "mj reward <Amount>"));
                    }
                } else {
                    //ARG0 NOT FOUND!
                    if (p.hasPermission("mj.admin")) {
                        // This fallback listing repeats the help output, with shorter syntax
                        // strings such as "<ID>" where the no-argument help shows "<Arena-ID>".
                        p.sendMessage("§7[§3MJ§7] §3/mj info §7- Info of Plugin");
                        p.sendMessage(mm.getMessage("command-quanonor-list").replace("%command%", "/mj list"));
                        p.sendMessage(mm.getMessage("command-quanonor-update").replace("%command%", "/mj update"));
                        p.sendMessage(mm.getMessage("command-quanonor-stats").replace("%command%", "/mj stats (<Player>)"));
                        p.sendMessage(mm.getMessage("command-quanonor-top").replace("%command%", "/mj top"));
                        p.sendMessage(mm.getMessage("command-quanonor-settop3").replace("%command%", "/mj set top3"));
                        p.sendMessage(mm.getMessage("command-quanonor-settop10").replace("%command%", "/mj set top10"));
                        p.sendMessage(mm.getMessage("command-quanonor-enable").replace("%command%", "/mj enable <ID>"));
                        p.sendMessage(mm.getMessage("command-quanonor-disable").replace("%command%", "/mj disable <ID>"));
                        p.sendMessage(mm.getMessage("command-quanonor-create").replace("%command%", "/mj create <Arenaname>"));
                        p.sendMessage(mm.getMessage("command-quanonor-modify").replace("%command%", "/mj modify <ID>"));
                        p.sendMessage(mm.getMessage("command-quanonor-remove").replace("%command%", "/mj remove <ID>"));
                        p.sendMessage(mm.getMessage("command-quanonor-join").replace("%command%", "/mj join <ID>"));
                        p.sendMessage(mm.getMessage("command-quanonor-leave").replace("%command%", "/mj leave"));
                        p.sendMessage(mm.getMessage("command-quanonor-start").replace("%command%", "/mj start <ID>"));
                        p.sendMessage(mm.getMessage("command-quanonor-stop").replace("%command%", "/mj stop <ID>"));
                        p.sendMessage(mm.getMessage("command-quanonor-setspawn").replace("%command%", "/mj setspawn <ID>"));
                        p.sendMessage(mm.getMessage("command-quanonor-setcheckpoint").replace("%command%", "/mj setcheckpoint <ID>"));
                        p.sendMessage(mm.getMessage("command-quanonor-removecheckpoint").replace("%command%", "/mj removecheckpoint <Arena-ID> <ID>"));
                        p.sendMessage(mm.getMessage("command-quanonor-setend").replace("%command%", "/mj setend <ID>"));
                        p.sendMessage(mm.getMessage("command-quanonor-setfail").replace("%command%", "/mj setfail <ID>"));
                        p.sendMessage(mm.getMessage("command-quanonor-removefail").replace("%command%", "/mj removefail <Arena-ID> <ID>"));
                        p.sendMessage(mm.getMessage("command-quanonor-reward").replace("%command%", "/mj reward <Arena-ID> <amount>"));
                        p.sendMessage(mm.getMessage("command-quanonor-reload").replace("%command%", "/mj reload"));
                    } else {
                        // Non-admins get the same five entries as in the no-argument help.
                        p.sendMessage("§7[§3MJ§7] §3/mj info §7- Info of Plugin");
                        p.sendMessage(mm.getMessage("command-quanonor-stats").replace("%command%", "/mj stats (<Player>)"));
                        p.sendMessage(mm.getMessage("command-quanonor-top").replace("%command%", "/mj top"));
                        p.sendMessage(mm.getMessage("command-quanonor-join").replace("%command%", "/mj join <ID>"));
                        p.sendMessage(mm.getMessage("command-quanonor-leave").replace("%command%", "/mj leave"));
                    }
                }
            }
        }
        // Reached by every path that did not return earlier, including non-player senders, so the
        // method never returns false.
        return true;
    }
}
