// Stand-in for the server API (stubs/, not the real server): the materials the plug-ins and their tests name.
package org.bukkit;

public enum Material {
	AIR, FURNACE, BURNING_FURNACE, STONE, COAL, IRON_ORE, IRON_INGOT,
	WOOD_PICKAXE, STONE_PICKAXE, GOLD_PICKAXE, IRON_PICKAXE, DIAMOND_PICKAXE
}
