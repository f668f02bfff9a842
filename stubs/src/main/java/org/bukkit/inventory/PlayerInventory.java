// Stand-in for the server API (stubs/, not the real server): a player's two hands; an empty hand reads as AIR.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {
	private ItemStack mainHand, offHand;

	private static ItemStack read(ItemStack stack) {
		return stack == null ? new ItemStack(Material.AIR, 0) : stack;
	}

	private static ItemStack write(ItemStack stack) {
		return stack == null || stack.getType() == Material.AIR ? null : stack;
	}

	public ItemStack getItemInMainHand() { return read(mainHand); }

	public void setItemInMainHand(ItemStack stack) { mainHand = write(stack); }

	public ItemStack getItemInOffHand() { return read(offHand); }

	public void setItemInOffHand(ItemStack stack) { offHand = write(stack); }

	public String toString() { return "main hand " + mainHand + ", off hand " + offHand; }
}
