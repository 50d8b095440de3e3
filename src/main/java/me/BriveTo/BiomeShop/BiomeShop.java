/*
 * Runs a chest-GUI shop in which op-configured slots show icons, cost PlayerPoints points, and
 * give an item reward, a Vault money reward, or both. Four maps keyed by slot number hold icons,
 * prices, item rewards and money rewards; loadConfigurations fills them from four YAML files in
 * the data folder, which are first copied from bundled defaults, and saveConfigurations writes
 * them back after most edit commands and on disable. The op commands edit the maps and the GUI
 * size and title in config.yml, and rebuild the one shared inventory when size or title change.
 * /bs fills that inventory with icons and opens it, and the click handler charges points and
 * grants the rewards. A high-priority command listener also answers /points and /p, or passes /p
 * on to a plot command when PlotMe is loaded.
 */
package me.BriveTo.BiomeShop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.black_ixx.playerpoints.PlayerPoints;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class BiomeShop extends JavaPlugin implements Listener{
	
	/**
	 * Turns '&' colour codes into Bukkit's colour codes, so "&a" becomes the code for green.
	 */
	public static String format(String f){
	    return ChatColor.translateAlternateColorCodes('&', f);
	}
	
	/**
	 * Set by hookPlayerPoints; null when no plugin named PlayerPoints is loaded, and hasEnough,
	 * onBuyEvent and onCmd read it without a check.
	 */
	private PlayerPoints pp;
   
    private boolean hookPlayerPoints() {
	    final Plugin plugin = getServer().getPluginManager().getPlugin("PlayerPoints");
	    // Class.cast returns null for a null plugin, and throws ClassCastException if a plugin of
	    // that name is some other type.
	    pp = PlayerPoints.class.cast(plugin);
	    return pp != null;
    }
    
    /**
     * Sent to non-op players instead of running an op command.
     */
    String uc = "Unknown command. Type \"help\" for help.";
    public Economy economy;
	Plugin plugin;
    /**
     * Pairs by position with the configs below: item rewards, money rewards, icons, prices; all
     * are set in onEnable before loadConfigurations reads them.
     */
    File irf, crf, si, c;
    FileConfiguration irc, crc, sic, cc;
	
	private boolean setupEconomy() {
		// economy stays null when no Vault economy provider is registered.
		RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
		if (economyProvider != null) {
			economy = economyProvider.getProvider();
		}
		return (economy != null);
	}
	
	/**
	 * All four maps use the inventory slot number as key, so one slot can have an icon, a price
	 * and both kinds of reward.
	 */
	HashMap<Integer, ItemStack> itemReward = new HashMap<Integer, ItemStack>();
	HashMap<Integer, Integer> currencyReward = new HashMap<Integer, Integer>();
	HashMap<Integer, ItemStack> slotIcon = new HashMap<Integer, ItemStack>();
	HashMap<Integer, Integer> cost = new HashMap<Integer, Integer>();
	
	/**
	 * Only icons with keys from 0 to Invsize - 1 are placed when the shop opens.
	 */
	int Invsize;
	String title;
	public Inventory inv;
	
	/**
	 * Copies each bundled default only when its file is missing, so files already on disk are
	 * never overwritten.
	 */
	private void firstRun() throws Exception {
        if(!irf.exists()) {
        	irf.getParentFile().mkdirs();
            copy(getResource("itemreward.yml"), irf);
        }
        if(!crf.exists()) {
        	crf.getParentFile().mkdirs();
            copy(getResource("currencyreward.yml"), crf);
        }
        if(!si.exists()) {
        	si.getParentFile().mkdirs();
            copy(getResource("sloticon.yml"), si);
        }
        if(!c.exists()) {
        	c.getParentFile().mkdirs();
            copy(getResource("cost.yml"), c);
        }
    }
	
	public void onEnable(){
		plugin = this;
		
		// copyDefaults writes these values into config.yml only for keys it lacks, so saved
		// settings win.
		getConfig().addDefault("gui-size", 9);
		getConfig().addDefault("gui-title", "BiomeShop");
		getConfig().options().copyDefaults(true);
		saveConfig();
		title = getConfig().getString("gui-title");
		Invsize = getConfig().getInt("gui-size");

		irc = new YamlConfiguration();
		crc = new YamlConfiguration();
		sic = new YamlConfiguration();
		cc = new YamlConfiguration();		
		File df = getDataFolder();
		irf = new File(df,"itemreward.yml");	
		crf = new File(df,"currencyreward.yml");
		si = new File(df,"sloticon.yml");
		c = new File(df,"cost.yml");
		// Needs the four File fields just assigned; firstRun and the loads use them.
		loadConfigurations();

		setupEconomy();
		hookPlayerPoints();
		getServer().getPluginManager().registerEvents(this, plugin);
		// Bukkit needs a size that is a multiple of 9, at most 54.
		inv = Bukkit.createInventory(null, getConfig().getInt("gui-size"), getConfig().getString("gui-title"));
	}
	
	public void onDisable(){
		plugin = null;
		saveConfigurations();
	}

	/**
	 * Each command block is checked on its own; a sender that is not a player gets the error for
	 * any of these commands.
	 */
	public boolean onCommand(CommandSender Sender, Command cmd, String name, String[] args){

		if(Sender instanceof Player){
			Player p = (Player) Sender;
			
			/*
			 * Set icon command
			 */
			if (cmd.getName().equalsIgnoreCase("seticon")){
			if(p.isOp()){
				if(args.length == 1 && isInteger(args[0])){
					// Only the upper bound is checked, 53 being the last slot of a 54-slot chest;
					// keys outside the current size are kept but skipped on open.
					if(new Integer(args[0]) > 53){
						p.sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Slot can't be bigger than 53! (0 counts)");
					}else{
					// An empty hand clears the icon; seticon saves nothing itself, so the change
					// reaches disk on disable or with the next command that saves.
					if(p.getItemInHand() == null || p.getItemInHand().getType().equals(Material.AIR)){
						if(slotIcon.containsKey(new Integer(args[0]))){
							slotIcon.remove(new Integer(args[0]));
						}else{
							p.sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "You can not clear a none existing icon!");
						}
					}else{
						slotIcon.put(new Integer(args[0]), p.getItemInHand());
					p.sendMessage(ChatColor.GREEN + "Icon set!");
					}
					}
				}else{
					p.sendMessage(ChatColor.DARK_RED + "Correct usage: " + ChatColor.RED + "/seticon (slot)");
				}
			}else{
				p.sendMessage(uc);
			}
		}
			
		/*
		 * Set general reward command
		 */
			if (cmd.getName().equalsIgnoreCase("setreward")){
			if(p.isOp()){
				if(args.length == 1 && isInteger(args[0])){
					// A held item sets the reward; an empty hand removes an existing one, and, as
					// with seticon, nothing is saved here.
					if(p.getItemInHand() != null && !p.getItemInHand().equals(Material.AIR) && !p.getItemInHand().getType().equals(Material.AIR)){
					itemReward.put(new Integer(args[0]), p.getItemInHand());
					p.sendMessage(ChatColor.GREEN + "Reward set!");
					}else if(itemReward.containsKey(new Integer(args[0]))){
						itemReward.remove(new Integer(args[0]));
						p.sendMessage(ChatColor.GREEN + "Item reward removed!");
					}else{
						p.sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "You can't remove the reward when there isn't one.");
					}
				}else{
					p.sendMessage(ChatColor.DARK_RED + "Correct usage: " + ChatColor.RED + "/setreward (Slot)");
				}
			}else{
				p.sendMessage(uc);
			}
		}
			
			
			/*
			 * Set title
			 */
			if (cmd.getName().equalsIgnoreCase("settitle")){
			if(p.isOp()){
				if(args.length != 0){
					String temp = "";
					// Joins the words with single spaces, so "Biome" and "Shop" give "Biome Shop";
					// the reply, config update and save run once, on the last word.
					for(int i= 0; i != args.length; i++){
						if(i == args.length - 1){
							temp+=args[i];
							p.sendMessage(ChatColor.GREEN + "Title set!");
							getConfig().set("gui-title", temp);
							title = temp;
							// saveConfigurations ends with saveConfig, which writes the new
							// gui-title to config.yml.
							saveConfigurations();
							loadConfigurations();
						}else{
							temp+=args[i] + " ";
						}
					}
					// The old inventory object is dropped, so anyone still viewing it is no longer
					// treated as being in the shop.
					inv = Bukkit.createInventory(null, getConfig().getInt("gui-size"), temp);
				}else{
					p.sendMessage(ChatColor.DARK_RED + "Correct usage: " + ChatColor.RED + "/settitle (title)");
				}
			}else{
				p.sendMessage(uc);
			}
		}
			
			/*
			 * Set currency reward
			 */
			if(cmd.getName().equalsIgnoreCase("setcurrencyreward") || cmd.getName().equalsIgnoreCase("setcr")){
				if(p.isOp()){
						if(args.length == 2 && isInteger(args[0]) && isInteger(args[1])){
							// First argument is the slot and second the amount, as in the usage
							// message.
							int amount = new Integer(args[1]), slot = new Integer(args[0]);
							// An amount of 0 removes an existing reward without saving; with no
							// reward present, 0 is stored like any other amount.
							if(amount == 0 && currencyReward.containsKey(slot)){
							currencyReward.remove(slot);
							p.sendMessage(ChatColor.GREEN + "Currency reward removed!");
							}else{
								currencyReward.put(slot, amount);
								p.sendMessage(ChatColor.GREEN + "Reward set!");
							saveConfigurations();
							loadConfigurations();
							}
						}else{
							p.sendMessage(ChatColor.DARK_RED + "Correct usage: " + ChatColor.RED + cmd.getName() + " (slot) (amount)");
						}
				}else{
					p.sendMessage(uc);
				}
			}
			
			/*
			 * Set price
			 */
			if(cmd.getName().equalsIgnoreCase("setprice")){
				if(p.isOp()){
					if(args.length == 2 && isInteger(args[0]) && isInteger(args[1])){
						// Any integer is accepted as the price, with no range check on slot or
						// points.
						int points = new Integer(args[1]), slot = new Integer(args[0]);
						cost.put(slot, points);
						p.sendMessage(ChatColor.GREEN + "Price set!");
						saveConfigurations();
						loadConfigurations();
					}else{
						p.sendMessage(ChatColor.DARK_RED + "Correct usage: " + ChatColor.RED + "/setprice (slot) (points)");
					}
				}else{
					p.sendMessage(uc);
				}
			}
			
			/*
			 * Set Inv size
			 */
			if(cmd.getName().equalsIgnoreCase("setsize")){
				if(p.isOp()){
					// Chest inventories must be a multiple of 9 from 9 to 54, e.g. 27 gives three
					// rows.
					if(args.length == 1 && isInteger(args[0]) && new Integer(args[0]) % 9 == 0 && new Integer(args[0]) > 0 && new Integer(args[0]) <= 54){
						getConfig().set("gui-size", new Integer(args[0]));
						Invsize = new Integer(args[0]);
						saveConfigurations();
						loadConfigurations();
						p.sendMessage(ChatColor.GREEN + "Inventory size set!");
						inv = Bukkit.createInventory(null, getConfig().getInt("gui-size"), getConfig().getString("gui-title"));
					}else{
						p.sendMessage(ChatColor.DARK_RED + "Correct usage: " + ChatColor.RED + "/setsize (number disavisible by 9)");
					}
				}else{
					p.sendMessage(uc);
				}
			}
			
			/*
			 * Open shop
			 */
			if(cmd.getName().equalsIgnoreCase("bs") || cmd.getName().equalsIgnoreCase("biomeshop")){
				//INITIALIZE SHOP
				saveConfig();
				// The icons are placed again on each open, so the current ones are shown; every
				// player who opens the shop shares this inventory.
				inv.clear();

				// With size 9, an icon at slot 20 is left out, so setItem never gets an index past
				// the inventory.
				for(Map.Entry<Integer, ItemStack> e : slotIcon.entrySet()){
					if(e.getKey() >= 0 && e.getKey() < Invsize){
						inv.setItem(e.getKey(), e.getValue());
					}
				}
				p.openInventory(inv);
				return true;
			}
		
		}else{
			Sender.sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Player expected!");
		}
		
		return true;
	}
	
	/**
	 * Writes each map entry under its slot number as a string key, then saves all four files and
	 * config.yml; an IOException skips the saves after the failing file.
	 */
	private void saveConfigurations(){
		for(Map.Entry<Integer, ItemStack> e : itemReward.entrySet()){
			irc.set(e.getKey() + "", e.getValue());
		}
		for(Map.Entry<Integer, ItemStack> e : slotIcon.entrySet()){
			sic.set(e.getKey() + "", e.getValue());
		}
		for(Map.Entry<Integer, Integer> e : cost.entrySet()){
			cc.set(e.getKey() + "", e.getValue());
		}
		for(Map.Entry<Integer, Integer> e : currencyReward.entrySet()){
			crc.set(e.getKey() + "", e.getValue());
		}
		
		try {
			irc.save(irf);
			crc.save(crf);
			sic.save(si);
			cc.save(c);
			saveConfig();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Entries read from the files are added to the maps, which are not cleared first, so a reload
	 * after a save keeps what is already in memory.
	 */
	private void loadConfigurations(){
		
		try {
			firstRun();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try{
			irc.load(irf);
			crc.load(crf);
			sic.load(si);
			cc.load(c);
		}catch(Exception e){
			e.printStackTrace();
		}
		// A key that is not a whole number makes new Integer throw NumberFormatException, which is
		// not caught here.
		for(String s : irc.getKeys(true)){
			itemReward.put(new Integer(s), irc.getItemStack(s));
			// Clearing each key after copying leaves the config objects holding only what
			// saveConfigurations sets next.
			irc.set(s, null);
		}
		for(String s : crc.getKeys(true)){
			currencyReward.put(new Integer(s), crc.getInt(s));
			crc.set(s, null);
		}
		for(String s : sic.getKeys(true)){
			slotIcon.put(new Integer(s), sic.getItemStack(s));
			sic.set(s, null);
		}
		for(String s : cc.getKeys(true)){
			cost.put(new Integer(s), cc.getInt(s));
			cc.set(s, null);
		}
	}
	
	/**
	 * Accepts a leading sign, so "-3" is true, while "3.0" and values beyond int range are false.
	 */
	public static boolean isInteger(String s) {
	    try { 
	        Integer.parseInt(s); 
	    } catch(NumberFormatException e) { 
	        return false; 
	    }
	    return true;
	}
	
	public boolean hasFullInv(Player p){
		// firstEmpty gives -1 when no slot is empty, so an inventory whose partial stacks could
		// still take the reward also counts as full.
		if(p.getInventory().firstEmpty() == -1){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean hasEnough(UUID u, int slot){
		// Needs a price for the slot; balance 10 with price 12 gives -2, so false.
		int price = cost.get(slot).intValue();
		if(pp.getAPI().look(u)-price >= 0){
			return true;
		}else{
			return false;
		}
	}
	
	@EventHandler
	public void onBuyEvent(InventoryClickEvent e){
		Player p = plugin.getServer().getPlayer(e.getWhoClicked().getUniqueId());
		// Only the inventory most recently created by onEnable, settitle or setsize is recognised
		// as the shop.
		if(inv.equals(e.getInventory())){
			// -999 is the slot Bukkit reports for clicks outside the inventory window; raw slots
			// from the shop's size on are the player's own inventory.
			if(e.getSlot() != -999 && e.getRawSlot() < e.getInventory().getSize()){
				//Check if desired item is the right one
				int slot = e.getSlot();
				// getItem is null for an empty slot, so clicks on empty shop slots do nothing.
				if(e.getInventory().getItem(slot) != null && !e.getInventory().getItem(slot).equals(Material.AIR)){
					// The clicked item must equal one of the icon values; otherwise the shop
					// closes and the not-enough-points message is sent.
					if(!slotIcon.containsValue(e.getCurrentItem())){
						p.closeInventory();
						p.sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "You don't have enough points! /vote to get more!");
					}else{
						// Cancelling keeps the icon in the shop instead of letting it be taken.
						e.setCancelled(true);
						if (hasFullInv(p)){
							p.sendMessage(ChatColor.RED + "Sorry, you can't use this while your inventory is full!");
							e.setCancelled(true);
							p.closeInventory();
						}else{	
							if(hasEnough(p.getUniqueId(), slot)){
								// Points are taken before rewards are given, so a priced slot with
								// no rewards only takes points.
								pp.getAPI().take(p.getUniqueId(), cost.get(e.getSlot()).intValue());
								if(itemReward.containsKey(e.getSlot())){
									p.getInventory().addItem(itemReward.get(e.getSlot()));
									e.setCancelled(true);
									p.sendMessage(ChatColor.GREEN + "Item rewarded!");
								}
								if(currencyReward.containsKey(e.getSlot())){
									// Paid through Vault under the player's name, with the
									// whole-number amount from currencyReward.
									economy.depositPlayer(p.getName(), currencyReward.get(e.getSlot()).intValue());
									p.sendMessage(ChatColor.GREEN + "" + currencyReward.get(e.getSlot()) + "$ rewarded!");
									e.setCancelled(true);
								}
							}else{
								p.closeInventory();
								// Price 12 with balance 10 shows "You need 2 more points!".
								p.sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "You need " + ChatColor.GREEN + (cost.get(e.getSlot()).intValue() - pp.getAPI().look(p.getUniqueId())) + ChatColor.RED + " more points!");
							}
						}
					}
				}
				// Every click with the shop open is cancelled, including clicks in the player's
				// own inventory and outside the window.
				e.setCancelled(true);
			}
				e.setCancelled(true);
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onCmd(PlayerCommandPreprocessEvent e){
		Player p = e.getPlayer();
		// Split on single spaces; args[0] keeps the leading slash.
		String[] args = e.getMessage().split(" ");
		if(args[0].equalsIgnoreCase("/p") || args[0].equalsIgnoreCase("/points")){
			
			// With PlotMe present, "/p claim home" is rewritten to "/plot claim home". A bare "/p"
			// is not rewritten and goes on as typed.
			if(plotmeInstalled() && args[0].equalsIgnoreCase("/p")){
				if(args.length > 1){
					String temp = "";
					temp+="/plot ";
				for(int i = 1; i < args.length; i++){
					if(i == args.length - 1){
					temp+=args[i];	
					}else{
						temp+=args[i] +  " ";
					}
				}
				e.setMessage(temp);
			}
			}else{
				// Players with both points.bypass and op have the command passed on; all others
				// see their balance and the command is cancelled.
				if(!p.hasPermission("points.bypass") || !p.isOp()){
				p.sendMessage(BiomeShop.format("&8[&2BiomeCraft&8] &9Your points: &a" + pp.getAPI().look(p.getUniqueId())));
				e.setCancelled(true);
				}
			}
		}
	}
	
	 /**
	  * Copies in 1024-byte chunks until read returns -1; a null stream from getResource throws
	  * inside the try and is only printed.
	  */
	 private void copy(InputStream in, File file) {
	        try {
	            OutputStream out = new FileOutputStream(file);
	            byte[] buf = new byte[1024];
	            int len;
	            while((len=in.read(buf))>0){
	                out.write(buf,0,len);
	            }
	            out.close();
	            in.close();
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	    }
	
	public boolean plotmeInstalled(){
		// Matches the name against every loaded plugin, ignoring case.
		for(Plugin p : getServer().getPluginManager().getPlugins()){
			if(p.getName().equalsIgnoreCase("PlotMe")){
				return true;
			}
		}
		return false;
	}

}
