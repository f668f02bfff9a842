// Stand-in for the server API (stubs/, not the real server): a block in the world; a furnace block has a furnace state.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class Block {
	private final Material type;
	private final Location location;
	private final Furnace state;

	public Block(Material type, Location location) {
		this.type = type;
		this.location = location;
		this.state = type == Material.FURNACE || type == Material.BURNING_FURNACE ? new Furnace() : null;
	}

	public Material getType() { return type; }

	public Location getLocation() { return location; }

	public Furnace getState() { return state; }
}
