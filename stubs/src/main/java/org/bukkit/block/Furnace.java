// Stand-in for the server API (stubs/, not the real server): the state of a furnace block.
package org.bukkit.block;

import org.bukkit.inventory.FurnaceInventory;

public class Furnace {
	private final FurnaceInventory inventory = new FurnaceInventory();

	public FurnaceInventory getInventory() { return inventory; }
}
