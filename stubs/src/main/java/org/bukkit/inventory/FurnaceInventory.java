// Stand-in for the server API (stubs/, not the real server): a furnace's three slots; an empty slot reads null.
package org.bukkit.inventory;

public class FurnaceInventory {
	private ItemStack smelting, fuel, result;

	public ItemStack getSmelting() { return smelting; }

	public void setSmelting(ItemStack stack) { smelting = stack; }

	public ItemStack getFuel() { return fuel; }

	public void setFuel(ItemStack stack) { fuel = stack; }

	public ItemStack getResult() { return result; }

	public void setResult(ItemStack stack) { result = stack; }

	public String toString() { return "smelting " + smelting + ", fuel " + fuel + ", result " + result; }
}
