// Stand-in for the server API (stubs/, not the real server): how a player clicked a block.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK, LEFT_CLICK_BLOCK
}
