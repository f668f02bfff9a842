/*
 * Keeps a per-furnace owner record and lets players move items in and out of furnaces by clicking
 * them. onEnable writes default settings on first run, loads the owner map from furnaces.yml and
 * registers one listener. That listener shares the static config and the furnaces map. Placing a
 * furnace records the placer under the key "x.y.z". Clicks and breaks check that key against the
 * player's name and permissions. onDisable writes the map back only when protection is on and the
 * earlier load succeeded.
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

public class FurnacePlus extends JavaPlugin{
	
	/**
	 * Static so the anonymous listener can read it. It is assigned in onEnable before any handler
	 * is registered.
	 */
	public static FileConfiguration config;
	/**
	 * Owner names keyed by block coordinates. YAML uses '.' as its path separator, so a furnace at
	 * 10, 64, -3 is stored as nested sections 10 → 64 → -3.
	 */
	FileConfiguration furnaces = new YamlConfiguration();
	// Stays false when furnaces.yml cannot be read, so onDisable does not overwrite it with an empty list.
	boolean furnacesLoaded = false;
	
	public void onEnable() { 
		/***********
		 Startup
		***********/
		getLogger().info("Plugin activated.");
		
		// getConfig returns whatever config.yml already holds; the defaults below are written only
		// when the file did not exist.
		config = getConfig();
		/**************
		 Config file
		**************/
		
        try {
            if (!getDataFolder().exists()) {
                getDataFolder().mkdirs();
            }
            
            File file = new File(getDataFolder(), "config.yml");
            if (!file.exists()) {
                getLogger().info("Creating config.yml...");
                file.createNewFile();
                
                // When false, place and break handlers do nothing, and the click handlers skip the
                // owner checks.
                config.set("protection", true);
                config.set("no_permissions", "You don't have permissions to do this.");
                config.set("furnace_placed", "Furnace placed correctly.");
                config.set("hand_item", "You must have the hand empty!");
                config.set("hand_no_item", "You must have an item in your hand!");
                config.set("furnace_removed", "Furnace removed!");
                config.set("furnace_force_remove", "[player]'s furnace removed.");
                config.set("furnace_open", "Opening your furnace...");
                config.set("furnace_open_other", "Opening [player]'s furnace.");
                config.set("no_space", "The furnace is full!");
                config.set("no_items", "The furnace is empty.");
                // [cuant], [item] and [player] are placeholders filled in by the handlers with
                // gold-coloured values.
                config.set("item_put", "Added x[cuant] [item].");
                config.set("item_get", "Getting x[cuant] [item]...");
                config.set("item_force_get", "Getting [player]'s x[cuant] [item]...");
                config.set("item_force_put", "Added x[cuant] [item] to [player]'s furnace.");
  
                saveConfig();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
        try {
            File file = new File(getDataFolder(), "furnaces.yml");
            if (!file.exists()) {
                getLogger().info("Creating furnaces.yml...");
                file.createNewFile();
            }
            // A freshly created, empty file loads as an empty map; any exception skips the flag,
            // so the map is not saved on shutdown.
            furnaces.load(file);
            furnacesLoaded = true;
        } catch(Exception e){
        	e.printStackTrace();
        }
		
		
		getServer().getPluginManager().registerEvents(new Listener() { 
			/********
			 Events
			********/
			
			@EventHandler
			public void onPlayerUse(PlayerInteractEvent event) {
				Player player = event.getPlayer();
				Block block = event.getClickedBlock();
				
				// getClickedBlock is null for clicks on air, which ends the handler here.
				if(block == null || (block.getType() != Material.FURNACE && block.getType() != Material.BURNING_FURNACE)) return;
							
				// The type check above makes the block state a Furnace, whose inventory exposes
				// the smelting, fuel and result slots.
				Furnace furnace = (Furnace) block.getState();
				Location loc = block.getLocation();
				
				
				try{
					
					if(event.getAction() == Action.RIGHT_CLICK_BLOCK) {
						// Unregistered furnaces yield "", which matches no player, so with
						// protection on only admins pass the next check for them.
						String owner = (furnaces.contains(loc.getBlockX() + "." + loc.getBlockY() + "." + loc.getBlockZ())) ? furnaces.getString(loc.getBlockX() + "." + loc.getBlockY() + "." + loc.getBlockZ()) : "";
						if(!owner.equals(player.getName()) && !player.hasPermission("furnace+.admin") && config.getBoolean("protection")) {
							player.sendMessage("§6§l[Furnace+] " + ChatColor.RED + config.getString("no_permissions"));
							event.setCancelled(true);
							return;
						}
						// A plain right-click is not cancelled, so the normal furnace window
						// opens. Only sneaking cancels it and goes on to take the result.
						if(player.isSneaking() == false) { 
							if(!owner.equals(player.getName()) && config.getBoolean("protection")) {
								player.sendMessage("§6§l[Furnace+] " + ChatColor.GREEN + config.getString("furnace_open_other").replace("[player]", ChatColor.GOLD + owner + ChatColor.GREEN));
							}
							return; 
						} else event.setCancelled(true);
						if(!player.hasPermission("furnace+.get")) { player.sendMessage("§6§l[Furnace+] " + ChatColor.RED + config.getString("no_permissions")); return; }					
												
						// Look for an empty hand: main hand first, then off hand
						int x = 0;
						// x picks the hand: 0 is main, 1 is off, and reaching 2 means both hands
						// held something.
						while((x) != 3) {
							Material itemH;
							if(x == 0) itemH = player.getInventory().getItemInMainHand().getType();
							else if(x == 1) itemH = player.getInventory().getItemInOffHand().getType();
							else {
								player.sendMessage("§6§l[Furnace+] " + ChatColor.RED + config.getString("hand_item"));
								break;
							}
							if(itemH == Material.AIR) {
						
								ItemStack result = furnace.getInventory().getResult();
								if(result == null) player.sendMessage("§6§l[Furnace+] " + ChatColor.RED + config.getString("no_items"));
								else{				
									String mensaje;
									if(player.hasPermission("furnace+.admin")) {
										mensaje = config.getString("item_force_get");
										mensaje = mensaje.replace("[player]", ChatColor.GOLD + owner + ChatColor.GREEN);
									} else mensaje = config.getString("item_get");
									mensaje = mensaje.replace("[cuant]", ChatColor.GOLD + String.valueOf(result.getAmount()) + ChatColor.GREEN);
									mensaje = mensaje.replace("[item]", ChatColor.GOLD + String.valueOf(result.getType()) + ChatColor.GREEN);
									player.sendMessage("§6§l[Furnace+] " + ChatColor.GREEN + mensaje);
					
									// The whole result stack moves into the empty hand found
									// above, then the slot is cleared so the items are not
									// duplicated.
									if(x == 0) player.getInventory().setItemInMainHand(result);
									else player.getInventory().setItemInOffHand(result);
									furnace.getInventory().setResult(null); 
								}		
								break;
							} else{
								x++;
								continue;
							}
						} 
					} else if(event.getAction() == Action.LEFT_CLICK_BLOCK){ 
						String owner = (furnaces.contains(loc.getBlockX() + "." + loc.getBlockY() + "." + loc.getBlockZ())) ? furnaces.getString(loc.getBlockX() + "." + loc.getBlockY() + "." + loc.getBlockZ()) : "";
						if(!owner.equals(player.getName()) && !player.hasPermission("furnace+.admin") && config.getBoolean("protection")) {
							player.sendMessage("§6§l[Furnace+] " + ChatColor.RED + config.getString("no_permissions"));
							return;
						}
						if(!player.hasPermission("furnace+.add")) { player.sendMessage("§6§l[Furnace+] " + ChatColor.RED + config.getString("no_permissions")); return; }

						// Look for a hand holding an item: main hand first, then off hand
						int x = 0;
						ItemStack itemH;
						// Same hand scan as the right-click branch, but it looks for a non-air
						// item, and reaching 2 returns with hand_no_item.
						while((x) != 3) {
							if(x == 0) itemH = player.getInventory().getItemInMainHand();
							else if(x == 1) itemH = player.getInventory().getItemInOffHand();
							else {
								player.sendMessage("§6§l[Furnace+] " + ChatColor.RED + config.getString("hand_no_item"));
								return;
							}
							if(itemH.getType() != Material.AIR) {								
								// itemS is what ends up in the hand afterwards. It stays null
								// (empty hand) when everything fits or the slot was empty. It is
								// the overflow when the merge exceeds 64. It is the slot's old
								// stack when the types differ.
								ItemStack itemS = null;
								int suma = 0;
								
								// Pickaxes return without moving items or messaging, so the
								// left-click keeps its normal effect.
								if(itemH.getType() == Material.WOOD_PICKAXE || itemH.getType() == Material.STONE_PICKAXE || itemH.getType() == Material.GOLD_PICKAXE || itemH.getType() == Material.IRON_PICKAXE || itemH.getType() == Material.DIAMOND_PICKAXE) return;
								if(player.isSneaking() == false) {
									ItemStack item = furnace.getInventory().getSmelting();
									if(item != null) {
										if(item.getType() == itemH.getType()) {
											// Over 64, the furnace keeps 64 and the excess goes
											// back to the hand. For example, 40 in hand and 30 in
											// the slot gives suma 70: the slot holds 64 and the
											// hand gets 6. A smaller suma all goes into the
											// slot's own stack.
											suma = itemH.getAmount() + item.getAmount();
											if(suma > 64) {
												itemS = item;
												itemS.setAmount(suma - 64);
												itemH.setAmount(64);
											} else item.setAmount(suma);
										} else itemS = item;
									}
									// A merged suma of 1 to 64 keeps the slot's own enlarged
									// stack. Otherwise the held stack goes in: an empty slot (suma
									// 0), a swap, or the 64-capped hand stack after overflow.
									furnace.getInventory().setSmelting(suma > 0 && suma <= 64 ? item : itemH);
								} else{
									// Sneaking left-click fills the fuel slot with the same merge,
									// overflow and swap rules as the smelting slot.
									ItemStack item = furnace.getInventory().getFuel();
									if(item != null) {
										if(item.getType() == itemH.getType()) {
											suma = itemH.getAmount() + item.getAmount();
											if(suma > 64) {
												itemS = item;
												itemS.setAmount(suma - 64);
												itemH.setAmount(64);
											} else item.setAmount(suma);
										} else itemS = item;
									}
									furnace.getInventory().setFuel(suma > 0 && suma <= 64 ? item : itemH);
								}	
								if(x == 0) player.getInventory().setItemInMainHand(itemS);
								else player.getInventory().setItemInOffHand(itemS);
								String msg; ChatColor color = ChatColor.RED;
								// suma is 0 for an empty slot or a swap, so those report item_put.
								// A suma of 64 or more reports no_space after the items have
								// already moved.
								if(suma < 64) {
									if(player.hasPermission("furnace+.admin")) {
										msg = config.getString("item_force_put");
										msg = msg.replace("[player]", ChatColor.GOLD + owner + ChatColor.GREEN);
									} else msg = config.getString("item_put");
									// The count shown is the held stack's amount after any
									// capping, e.g. 64 in the overflow case.
									msg = msg.replace("[cuant]", ChatColor.GOLD + String.valueOf(itemH.getAmount()) + ChatColor.GREEN);
									msg = msg.replace("[item]", ChatColor.GOLD + String.valueOf(itemH.getType()) + ChatColor.GREEN);
									color = ChatColor.GREEN;
								} else msg = config.getString("no_space");
								
								player.sendMessage("§6§l[Furnace+] " + color + msg);
								break;
							}else{
								x++;
							}
						}
					}
				} catch(Exception e){
					e.printStackTrace();
				}							
			}
			
			@EventHandler
			public void onBlockPlaceEvent(BlockPlaceEvent event) {
				Player player = event.getPlayer();
				Block block = event.getBlock();
				Location loc = block.getLocation();
				if(block.getType() != Material.FURNACE && block.getType() != Material.BURNING_FURNACE) return;
				// With protection off nothing is recorded, so furnaces placed then have no owner
				// entry.
				if(!config.getBoolean("protection")) return;
				try{
					if(player.hasPermission("furnace+.create") == false) {
							player.sendMessage("§6§l[Furnace+] " + ChatColor.RED + config.getString("no_permissions"));
						return; 
					} 
					// Overwrites any earlier owner stored at the same coordinates.
					furnaces.set(loc.getBlockX() + "." + loc.getBlockY() + "." + loc.getBlockZ(), player.getName());
					player.sendMessage("§6§l[Furnace+] " + ChatColor.GREEN + config.getString("furnace_placed"));
					getLogger().info(player.getName() + " placed a furnace at " + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ() + ".");
				} catch(Exception e){
					e.printStackTrace();
				}
			}
			
			@EventHandler
			public void onBlockBreakEvent(BlockBreakEvent event) {
				Player player = event.getPlayer();
				Block block = event.getBlock();
				Location loc = block.getLocation();
				if(block.getType() != Material.FURNACE && block.getType() != Material.BURNING_FURNACE) return;				
				if(!config.getBoolean("protection")) return;
							
				String owner = (furnaces.contains(loc.getBlockX() + "." + loc.getBlockY() + "." + loc.getBlockZ())) ? furnaces.getString(loc.getBlockX() + "." + loc.getBlockY() + "." + loc.getBlockZ()) : "";
				// An unregistered furnace gives "", so only admins can break it while protection
				// is on.
				if(owner.equals(player.getName())) {
					player.sendMessage("§6§l[Furnace+] " + ChatColor.GREEN + config.getString("furnace_removed"));
					getLogger().info(player.getName() + " removed a furnace at " + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ() + ".");
				}else {
						if(player.hasPermission("furnace+.admin")) { 
				    		player.sendMessage("§6§l[Furnace+] " + ChatColor.GREEN + config.getString("furnace_force_remove").replace("[player]", ChatColor.GOLD + owner + ChatColor.GREEN));
				    		getLogger().info(player.getName() + " removed " + owner + "'s furnace at " + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ() + ".");
						} else {
				    		player.sendMessage("§6§l[Furnace+] " + ChatColor.RED + config.getString("no_permissions"));
				    		// Cancelling keeps the block and its owner entry intact.
				    		event.setCancelled(true);
				    		return; 
						}
				}
				// Setting the path to null removes the entry, so the coordinates count as unowned
				// afterwards.
				furnaces.set(loc.getBlockX() + "." + loc.getBlockY() + "." + loc.getBlockZ(), null);
				
			}
			
		}, this);
	}
	
	public void onDisable() {  
		
	  // When protection is off the map is not written back; the place and break handlers do not
	  // change it in that mode.
	  if(!config.getBoolean("protection")) {
		  getLogger().info("Plugin deactivated.");
		  return;
	  }
 	getLogger().info("Saving furnaces...");
	try{
		File file = new File(getDataFolder(), "furnaces.yml");
		// Saving only after a successful load keeps an unreadable furnaces.yml from being replaced
		// by an empty map.
		if(furnacesLoaded) furnaces.save(file);
	} catch(Exception e){
		e.printStackTrace();
	}			
	getLogger().info("Plugin deactivated.");  
	} 
}
