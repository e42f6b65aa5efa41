// Stand-in for Bukkit's HandlerList; the stand-in server finds handlers by their event type instead.
package org.bukkit.event;

public class HandlerList {
}
