// Stand-in for the server API (stubs/, not the real server): a player; messages go to the server's output.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.inventory.PlayerInventory;

public class Player {
	private final String name;
	private final PrintStream out;
	private final PlayerInventory inventory = new PlayerInventory();
	private final Set<String> permissions = new HashSet<>();
	private boolean sneaking;

	public Player(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	public String getName() { return name; }

	public boolean hasPermission(String permission) { return permissions.contains(permission); }

	public void addPermission(String permission) { permissions.add(permission); }

	public boolean isSneaking() { return sneaking; }

	public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }

	public PlayerInventory getInventory() { return inventory; }

	// A console cannot show colours, so their codes are left out.
	public void sendMessage(String message) { out.println(name + " <- " + ChatColor.stripColor(message)); }
}
