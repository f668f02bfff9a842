/*
 * Bukkit plugin that records who placed each furnace and, while the "protection" setting is on,
 * limits opening, using and breaking a furnace to its owner or to holders of furnace+.admin.
 * Clicking a furnace also moves items between the main hand and the furnace's slots. onEnable
 * writes default messages to config.yml, loads furnaces.yml into memory and registers one
 * anonymous listener. All three handlers read and write that in-memory owner map, keyed by "x.y.z"
 * block coordinates. onDisable writes the map back to furnaces.yml.
 */
package com.valrevio.rogermirandaperez.furnaceplus;

import java.io.File;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Furnace;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class FurnacePlus extends JavaPlugin {
	
	/**
	 * Static handle to the plugin configuration, read by every handler for the "protection" flag
	 * and the message texts.
	 */
	public static FileConfiguration config;
	/**
	 * In-memory owner map. Because '.' is the YAML path separator, a key such as "10.64.-3" is
	 * stored as nested sections x → y → z, with the owner's name as the leaf.
	 */
	FileConfiguration furnaces = new YamlConfiguration();
	// Stays false when furnaces.yml cannot be read, so onDisable does not overwrite it with an empty list.
	boolean furnacesLoaded = false;

	public void onEnable() {
		getLogger().info("Plugin activated.");
		
		config = getConfig();
		
		// Config.yml
		try {
			if (!getDataFolder().exists())
				getDataFolder().mkdirs();

			File f = new File(getDataFolder(), "config.yml");

			if (!f.exists()) {
				getLogger().info("Creating config.yml...");
				// The new file is empty, so the defaults set below only reach disk through the
				// saveConfig() call at the end of this block.
				f.createNewFile();
				
				getConfig().set("protection", true);
				getConfig().set("no_permissions", "You don't have permissions to do this.");
				getConfig().set("furnace_placed", "Furnace placed correctly.");
				getConfig().set("hand_item", "You must have the hand empty!");
				getConfig().set("hand_no_item", "You must have an item in your hand!");
				getConfig().set("furnace_removed", "Furnace removed!");
				getConfig().set("furnace_force_remove", "[player]'s furnace removed.");
				getConfig().set("furnace_open", "Opening your furnace...");
				getConfig().set("furnace_open_other", "Opening [player]'s furnace.");
				getConfig().set("no_space", "The furnace is full!");
				getConfig().set("no_items", "The furnace is empty.");
				getConfig().set("item_put", "Added x[cuant] [item].");
				getConfig().set("item_get", "Getting x[cuant] [item]...");
				getConfig().set("item_force_get", "Getting [player]'s x[cuant] [item]...");
				getConfig().set("item_force_put", "Added x[cuant] [item] to [player]'s furnace.");
				
				saveConfig();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Furnaces.yml
		try {
			File f = new File(getDataFolder(), "furnaces.yml");

			if (!f.exists()) {
				getLogger().info("Creating furnaces.yml...");
				f.createNewFile();
			}
			
			// Loading a freshly created, empty file leaves the map empty.
			furnaces.load(f);
			// Reached only when load() did not throw.
			furnacesLoaded = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Listeners
		getServer().getPluginManager().registerEvents(new Listener() {	
			@EventHandler
			public void onPlayerUse(PlayerInteractEvent e) {				
				Player p = e.getPlayer();
				Block b = e.getClickedBlock();
				// Clicks on air carry no block.
				if (b == null)
					return;
				Location loc = b.getLocation();
				String owner;
				
				if (b.getType() != Material.FURNACE && b.getType() != Material.BURNING_FURNACE)
					return;
				
				Furnace f = (Furnace) b.getState();
				
				try {
					if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
						// Check if the player is the owner or if he has permissions (ADMIN)
						owner = furnaces.contains(loc.getBlockX() + "." + loc.getBlockY() + "." + loc.getBlockZ()) ? furnaces.getString(loc.getBlockX() + "." + loc.getBlockY() + "." + loc.getBlockZ()) : "";
						if (!owner.equals(p.getName()) && !p.hasPermission("furnace+.admin") && config.getBoolean("protection")) {
							p.sendMessage("§6§l[Furnace+] " + ChatColor.RED + config.getString("no_permissions"));
							// Cancelling here also stops the furnace window from opening.
							e.setCancelled(true);

							return;
						}
						
						// Sneaking
						if (p.isSneaking()) {
							if (p.hasPermission("furnace+.get")) {
								// Check if you have your hand empty
								if (p.getInventory().getItemInMainHand().getType() == Material.AIR) {
									// Sneak plus right click with an empty hand takes the whole
									// output slot; null means the slot is empty.
									ItemStack mat = f.getInventory().getResult();
									
									if (mat == null) {
										p.sendMessage("§6§l[Furnace+] " + ChatColor.RED + config.getString("no_items"));
									}
									else {
										String msg = config.getString("item_get");

										// If you have ADMIN
										if (p.hasPermission("furnace+.admin")) {
											msg = config.getString("item_force_get");
											msg = msg.replace("[player]", ChatColor.GOLD + owner + ChatColor.GREEN);
										}

										msg = msg.replace("[cuant]", ChatColor.GOLD + String.valueOf(mat.getAmount()) + ChatColor.GREEN);
										msg = msg.replace("[item]", ChatColor.GOLD + String.valueOf(mat.getType()) + ChatColor.GREEN);
										
										p.sendMessage("§6§l[Furnace+] " + ChatColor.GREEN + msg);
										// The result stack is moved into the hand and the slot is
										// then cleared, so the items are not duplicated.
										p.getInventory().setItemInMainHand(mat);
										f.getInventory().setResult(null);
									}
								}
								else {
									p.sendMessage("§6§l[Furnace+] " + ChatColor.RED + config.getString("hand_item"));
								}
							}
							else {
								p.sendMessage("§6§l[Furnace+] " + ChatColor.RED + config.getString("no_permissions"));
							}

							// Every sneaking right click is cancelled, whatever the outcome, so
							// the furnace window does not open.
							e.setCancelled(true);

							return;
						}
						
						// SEND MESSAGE
						if (!owner.equals(p.getName()) && config.getBoolean("protection")) {
							// A non-sneaking right click is not cancelled, so the furnace opens
							// normally; a non-owner only gets this notice.
							p.sendMessage("§6§l[Furnace+] " + ChatColor.GREEN + config.getString("furnace_open_other").replace("[player]", ChatColor.GOLD + owner + ChatColor.GREEN));
						}
					}
					else if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
						// Check if the player is the owner or if he has permissions (ADMIN)
						owner = furnaces.contains(loc.getBlockX() + "." + loc.getBlockY() + "." + loc.getBlockZ()) ? furnaces.getString(loc.getBlockX() + "." + loc.getBlockY() + "." + loc.getBlockZ()) : "";
						if (!owner.equals(p.getName()) && !p.hasPermission("furnace+.admin") && config.getBoolean("protection")) {
							p.sendMessage("§6§l[Furnace+] " + ChatColor.RED + config.getString("no_permissions"));
							
							// Unlike the right-click denial, the event is not cancelled here.
							return;
						}
						
						// Permissions
						if (p.hasPermission("furnace+.add")) {
							ItemStack m = p.getInventory().getItemInMainHand();
							
							if (m.getType() == Material.AIR) {
								p.sendMessage("§6§l[Furnace+] " + ChatColor.RED + config.getString("hand_no_item"));
								
								return;
							}
							
							ItemStack mat = null;
							int sum = 0;
							
							// Check if the player is trying to place a picaxe in the furnace
							if (m.getType() == Material.WOOD_PICKAXE || m.getType() == Material.STONE_PICKAXE ||
									m.getType() == Material.GOLD_PICKAXE || m.getType() == Material.IRON_PICKAXE ||
									m.getType() == Material.DIAMOND_PICKAXE) {
								// Returns before touching the furnace and without cancelling, so a
								// left click with any of these five pickaxes is left to normal
								// block handling.
								return;
							}
							
							// Smelting
							if (!p.isSneaking()) {
								// Without sneaking, the held stack goes to the smelting slot; with
								// sneaking (the else branch), it goes to the fuel slot.
								ItemStack m2 = f.getInventory().getSmelting();
								
								if (m2 != null) {
									if (m2.getType() == m.getType()) {
										// Stacks are capped at 64. For example, 40 in hand and 30
										// in the slot gives a sum of 70: the slot gets 64 and the
										// hand keeps the extra 6. A smaller sum all goes into the
										// slot's own stack.
										sum = m.getAmount() + m2.getAmount();
					
										if (sum > 64) {
											// mat is the same object as the slot's stack. With 40
											// in hand and 30 in the slot, it is reduced to 6 and
											// later returned to the hand, while the hand's own
											// stack, now 64, goes into the slot.
											mat = m2;
											mat.setAmount(sum - 64);
											m.setAmount(64);
										}
										else {
											m2.setAmount(sum);
										}
									}
									else {
										// If the types differ, the slot's stack is taken out so it
										// can be swapped with the held one.
										mat = m2;
									}
								}
								
								// m2 is kept only when the merge fit (sum 1–64). Otherwise the
								// held stack goes in: the slot was empty, the types differed, or
								// the overflow case above applied.
								f.getInventory().setSmelting(sum > 0 && sum <= 64 ? m2 : m);
								
							}
							// Fuel
							else {
								ItemStack m2 = f.getInventory().getFuel();
								
								if (m2 != null) {
									if (m2.getType() == m.getType()) {
										// Same merge rules as the smelting slot, applied to the
										// fuel slot.
										sum = m.getAmount() + m2.getAmount();
					
										if (sum > 64) {
											mat = m2;
											mat.setAmount(sum - 64);
											m.setAmount(64);
										}
										else {
											m2.setAmount(sum);
										}
									}
									else {
										mat = m2;
									}
								}
								
								f.getInventory().setFuel(sum > 0 && sum <= 64 ? m2 : m);
							}
							
							// mat stays null when the slot was empty or the merge fit. Otherwise
							// it is the swapped-out or overflow stack.
							p.getInventory().setItemInMainHand(mat);
							
							ChatColor color = ChatColor.RED;
							String msg;
							
							// sum is 0 for an empty slot or a swap, so those report success. Sums
							// of 64 or more report no_space.
							if (sum < 64) {
								msg = config.getString("item_put");
								color = ChatColor.GREEN;

								if (p.hasPermission("furnace+.admin")) {
									msg = config.getString("item_force_put");
									msg = msg.replace("[player]", ChatColor.GOLD + owner + ChatColor.GREEN);
								}
								
								// In the merge case m still holds the hand's original amount, so
								// this reports how many items were added.
								msg = msg.replace("[cuant]", ChatColor.GOLD + String.valueOf(m.getAmount()) + ChatColor.GREEN);
								msg = msg.replace("[item]", ChatColor.GOLD + String.valueOf(m.getType()) + ChatColor.GREEN);
							}
							else {
								msg = config.getString("no_space");
							}
							
							p.sendMessage("§6§l[Furnace+] " + color + msg);
						}
						else {
							p.sendMessage("§6§l[Furnace+] " + ChatColor.RED + config.getString("no_permissions"));
						}
					}
				}
				catch (Exception exc) {
					exc.printStackTrace();
				}
			}	
			@EventHandler
			public void onBlockPlaceEvent(BlockPlaceEvent event) {
				Player p = event.getPlayer();
				Block b = event.getBlock();
				Location loc = b.getLocation();
				
				if (b.getType() != Material.FURNACE && b.getType() != Material.BURNING_FURNACE)
					return;
				
				// Owners are only tracked while protection is on
				if (!config.getBoolean("protection")) {
					return;
				}
				
				try {
					// Check permissions
					if (p.hasPermission("furnace+.create")) {
						// Overwrites any earlier owner stored at the same coordinates. Without
						// furnace+.create, the block is still placed but left unrecorded.
						furnaces.set(loc.getBlockX() + "." + loc.getBlockY() + "." + loc.getBlockZ(), p.getName());
						
						p.sendMessage("§6§l[Furnace+] " + ChatColor.GREEN + config.getString("furnace_placed"));
						getLogger().info(p.getName() + " placed a furnace at " + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ() + ".");
					}
					else {
						p.sendMessage("§6§l[Furnace+] " + ChatColor.RED + config.getString("no_permissions"));
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@EventHandler
			public void onBlockBreakEvent(BlockBreakEvent event) {
				Player p = event.getPlayer();
				Block b = event.getBlock();
				Location loc = b.getLocation();
				String owner;
				
				if (b.getType() != Material.FURNACE && b.getType() != Material.BURNING_FURNACE) {
					return;
				}
				
				// If protection is not activated exit!
				if (!config.getBoolean("protection")) {
					return;
				}
				
				// Unregistered furnaces give "", which drops to the last branch, where they may be
				// broken freely.
				owner = furnaces.contains(loc.getBlockX() + "." + loc.getBlockY() + "." + loc.getBlockZ()) ? furnaces.getString(loc.getBlockX() + "." + loc.getBlockY() + "." + loc.getBlockZ()) : "";
				
				// If he is the owner
				if (owner.equals(p.getName())) {					
					p.sendMessage("§6§l[Furnace+] " + ChatColor.GREEN + config.getString("furnace_removed"));
					getLogger().info(p.getName() + " removed a furnace at " + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ() + ".");
				}
				// If he has ADMIN
				else if (p.hasPermission("furnace+.admin")) {
					p.sendMessage("§6§l[Furnace+] " + ChatColor.GREEN + config.getString("furnace_force_remove").replace("[player]", ChatColor.GOLD + owner + ChatColor.GREEN));
					getLogger().info(p.getName() + " removed " + owner + "'s furnace at " + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ() + ".");
				}
				else {
					// Registered furnaces can only be broken by their owner or an admin
					if (furnaces.contains(loc.getBlockX() + "." + loc.getBlockY() + "." + loc.getBlockZ())) {
						p.sendMessage("§6§l[Furnace+] " + ChatColor.RED + config.getString("no_permissions"));
						// Only recorded furnaces are kept from breaking; the player is not the
						// owner and lacks admin here.
						event.setCancelled(true);
					}
					return;
				}
				
				// Unregister from the list
				furnaces.set(loc.getBlockX() + "." + loc.getBlockY() + "." + loc.getBlockZ(), null);
				return;
			}
		}, this);
	}
	
	/**
	 * Saves the map only if it was loaded at startup, as furnacesLoaded records; owners added
	 * during the session are lost otherwise.
	 */
	public void onDisable() {
		// Saving furnaces list
		getLogger().info("Saving furnaces...");
		
		try {
			File f = new File(getDataFolder(), "furnaces.yml");
			if (furnacesLoaded)
				furnaces.save(f);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		getLogger().info("Plugin deactivated.");
	}
}
