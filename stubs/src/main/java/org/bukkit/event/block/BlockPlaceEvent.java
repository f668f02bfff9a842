// Stand-in for the server API (stubs/, not the real server): a player placed a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class BlockPlaceEvent extends Event {
	private final Block block;

	public BlockPlaceEvent(Block block, Player player) {
		super(player);
		this.block = block;
	}

	public Block getBlock() { return block; }
}
