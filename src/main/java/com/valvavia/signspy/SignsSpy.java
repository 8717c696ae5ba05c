/*
 * Runs a Bukkit plugin that keeps lowercased player names in config.yml under "players" and
 * answers the /sspy command for player senders. On enable it registers the Put listener, loads the
 * config and then copies that list into playerNames. The listener and the add/remove subcommands
 * share that same list object through getPlayerNames. Each tracked player's signs are appended to
 * <name>.txt in the data folder, one record per sign, and every record ends with a fixed marker
 * line. The player subcommands read a file back and split it into records on that marker.
 */
package com.valvavia.signspy;

import com.valvavia.signspy.listener.Put;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class SignsSpy extends JavaPlugin {
	
	/**
	 * Lowercased names whose signs get logged. It is null until inicializaVariables runs, and add
	 * and remove change it in place before writing it back to the config.
	 */
	private List<String> playerNames;


	 
		@Override
		public void onEnable() {
			
			getServer().getPluginManager().registerEvents(new Put(this), this);
		
			getLogger().info(" Author signdev- activado");
			
			// loadConfig comes first so that inicializaVariables reads the list from the freshly
			// reloaded config.
			loadConfig();
	        inicializaVariables();
			
		}
		
		@Override
		public void onDisable() {
			 // Cancels any scheduled tasks owned by this plugin.
			 getServer().getScheduler().cancelTasks(this);
			 getLogger().info(" Author signdev - desactivado");

		}
		
		public void inicializaVariables(){
	        
			playerNames = getConfig().getStringList("players");
	    
	    }
		
		
		
		@Override
		public boolean onCommand(CommandSender sender, Command command, String label,String[] args) {
			
			
			// Console senders, labels other than sspy and more than three arguments all fall
			// through to return true without any reply.
			if (sender instanceof Player) {
				Player p = (Player) sender;
					
					if (label.equalsIgnoreCase("sspy")) {
						if(args.length == 0){
							if(p.hasPermission("signspy.show")){
								p.sendMessage("§6-----------------§e§lSignsSpy§6---------------------"+"\n"+
												ChatColor.YELLOW+"   /sspy"+":"+"\n"+
												"          "+ChatColor.BLUE+"->"+ChatColor.GREEN+"Muestra este menu de ayuda"+"\n"+
												ChatColor.YELLOW+"   /sspy players"+":"+"\n"+
												"          "+ChatColor.BLUE+"->"+ChatColor.GREEN+"Muestra los players de los que se guarda logs"+"\n"+
												ChatColor.YELLOW+"   /sspy add [player]"+":"+"\n"+
												"          "+ChatColor.BLUE+"->"+ChatColor.GREEN+"Añade a un player a SignsSpy"+"\n"+
												ChatColor.YELLOW+"   /sspy remove [player]"+":"+"\n"+
												"          "+ChatColor.BLUE+"->"+ChatColor.GREEN+"Remueve a un player de SignsSpy"+"\n"+
												ChatColor.YELLOW+"   /sspy player [player]"+":"+"\n"+
												"          "+ChatColor.BLUE+"->"+ChatColor.GREEN+"Mira el numero de signs de player"+"\n"+
												ChatColor.YELLOW+"   /sspy player [player] [number]"+":"+"\n"+
												"          "+ChatColor.BLUE+"->"+ChatColor.GREEN+"Mira el sign numero de player"+"\n"+
												ChatColor.YELLOW+"   /sspy clear [player]"+":"+"\n"+
												"          "+ChatColor.BLUE+"->"+ChatColor.GREEN+"Borra el log de player"+"\n");
							}else{
								p.sendMessage("§c§lEstas seguro que este comando existe?");	
							}
						}else if(args.length == 1){
							if(args[0].equalsIgnoreCase("players")){
								// Without this permission, or with an unknown single argument, the
								// command sends nothing.
								if(p.hasPermission("signspy.player")){
									String nombres = "§2";
									 for (String n : playerNames) {
											nombres = nombres+" "+n;
										}
									 p.sendMessage(nombres);
									 return true;
								}
							}else if(args[0].equalsIgnoreCase("logs")){
								if(p.hasPermission("signspy.logs")){
									
									String nombres = "§2";
									// Shows only tracked names that already have a log file, so a
									// player who is tracked but has no signs yet is left out.
									for (String n : playerNames) {
										File saveTo = new File(getDataFolder(), n+".txt");
										if(saveTo.exists()){
											nombres = nombres+" "+n;
										}
										
									}
									p.sendMessage(nombres);
									return true;
								}
							}	
							

						}else if(args.length == 2){
							if(args[0].equalsIgnoreCase("add")){
								if(p.hasPermission("signspy.add")){
									// Names are stored lowercased to match the lowercased lookup
									// in Put, and each name once, so one remove stops the tracking.
									if(!getPlayerNames().contains(args[1].toLowerCase())){
										getPlayerNames().add(args[1].toLowerCase());
									}
									
									// Writes the whole in-memory list back under "players" so the
									// change survives a restart.
									getConfig().set("players",getPlayerNames()); 
									
									getConfig().options().copyDefaults();
									saveConfig();
									
									p.sendMessage("§2§lHas añadido a "+args[1]);
								}else{
									p.sendMessage("§c§lEstas seguro que este comando existe?");
								}
								
							}else if(args[0].equalsIgnoreCase("remove")){
								if(p.hasPermission("signspy.remove")){
									
									if(getPlayerNames().contains(args[1].toLowerCase())){
										
										// removeAll drops every copy of the name, for example
										// duplicate "steve" entries edited into the config by
										// hand.
										getPlayerNames().removeAll(List.of(args[1].toLowerCase()));
										
										getConfig().set("players",getPlayerNames()); 
										
										getConfig().options().copyDefaults();
										saveConfig();
										
										p.sendMessage("§c§lHas removido a "+args[1]);
									}else{
										p.sendMessage("§c§lEste usuario no esta guardando logs");
									}
									
								}else{
									p.sendMessage("§c§lEstas seguro que este comando existe?");
								}
								
							}else if(args[0].equalsIgnoreCase("clear")){
								if(p.hasPermission("signspy.clear")){
								
									
									File log = new File(getDataFolder(), args[1].toLowerCase()+".txt");
									
									// The canonical path check rejects names such as "../other"
									// that would resolve outside the data folder.
									if(isInsideDataFolder(log) && log.exists()){
										log.delete();
										p.sendMessage("§2Player "+args[1]+" deleted log from SignSpy");
									}else{
										p.sendMessage("§c§lEste user no tiene log");
									}
									
								}else{
									p.sendMessage("§c§lEstas seguro que este comando existe?");	
								}
								
							}else if(args[0].equalsIgnoreCase("player")){
								if(p.hasPermission("signspy.player")){
									
									
									File log = new File(getDataFolder(), args[1].toLowerCase()+".txt");
									
									if(isInsideDataFolder(log) && log.exists()){
										
										List<String> ls = new ArrayList<String>();
										List<List<String>> lls  = new ArrayList<List<String>>();

										BufferedReader r;
										try {
											
											r = new BufferedReader(new FileReader(log));
											String line;
									        // Each marker line closes one record, so a file with
									        // three markers reports 3 signs. Lines after the last
									        // marker are not counted.
									        while ((line = r.readLine()) != null) {
									        	ls.add(line);
									        	if(line.equalsIgnoreCase("End of sign CODE@signdev;SignSpy")){
									        		lls.add(ls);
									        		ls.clear();
									        	}
									        }
									        r.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
								        p.sendMessage("§2"+"Player "+args[1]+" has "+lls.size()+" signs.");
								        
									}else{
										p.sendMessage("§2"+"Player "+args[1]+" doesnt have signs ");
									}
									
								}else{
									p.sendMessage("§c§lEstas seguro que este comando existe?");	
								}
								
							}
						}else if (args.length == 3){
							if(args[0].equalsIgnoreCase("player")){
								if(p.hasPermission("signspy.player")){
									
									
									File log = new File(getDataFolder(), args[1].toLowerCase()+".txt");
									
									if(isInsideDataFolder(log) && log.exists()){
										
										List<String> ls = new ArrayList<String>();
										List<List<String>> lls  = new ArrayList<List<String>>();

										BufferedReader r;
										try {
											
											r = new BufferedReader(new FileReader(log));
											String line;
								        
											// Builds one list per record, without its marker line.
											// A fresh list for each record keeps the records
											// separate for indexing.
											while ((line = r.readLine()) != null) {
									        	
												
												if(line.equalsIgnoreCase("End of sign CODE@signdev;SignSpy")){
									        		lls.add(ls);
									        		ls = new ArrayList<String>();
									        	}else{
									        		
									        		ls.add(line);
									        	}

									        }
									        r.close();
									        
									        // args[2] is a 1-based index. With 4 records, 1 to 4
									        // are valid, while 0, 5 or non-numeric text all reply
									        // "Number wrong.".
									        Integer numero = null;
									        try {
									        	numero = new Integer(args[2]);
									        } catch (NumberFormatException e) {
									        	p.sendMessage("§cNumber wrong.");
									        }
									        
									        if(numero != null){
									        	
									        	if(numero > 0 && numero <= lls.size()){
									        		List<String> lista = lls.get(numero-1);
									        		p.sendMessage("§2"+"Player "+args[1]+" sign "+ numero+"/"+lls.size());
									        		
									        		for(String message: lista) {
									        			
											        	
										                // Log lines carry & colour codes. Turning & into §
										                // makes them render as colours, including any & the
										                // player typed on the sign.
										                p.sendMessage(message.replaceAll("&", "§"));
										               
										            }
									        		
									        		
									        	}else{
									        		
									        		p.sendMessage("§cNumber wrong.");
									        	}
										
									        }
										} catch (IOException e) {
											e.printStackTrace();
										}
								        
								        
									}else{
										p.sendMessage("§2"+"Player "+args[1]+" doesnt have signs");
									}
									
								}else{
									p.sendMessage("§c§lEstas seguro que este comando existe?");	
								}
								
							}
							
							
						}

						
					}

			}

			return true;
				
		}
		
		/**
		 * Adding the trailing separator stops a sibling folder whose name shares the prefix from
		 * passing. Any IOException counts as outside.
		 */
		private boolean isInsideDataFolder(File file) {
			try {
				String base = getDataFolder().getCanonicalPath() + File.separator;
				return file.getCanonicalPath().startsWith(base);
			} catch (IOException e) {
				return false;
			}
		}
		
		// Begin Config
				public boolean loadConfig() {
					
					
					// Copies the bundled default config.yml only when none exists yet.
					File config = new File(getDataFolder() + File.separator + "config.yml");
					if (!config.exists()) {
						saveDefaultConfig();
					}

					// Parses the file on its own as a syntax check. On any error it prints
					// details, disables the plugin and returns false without reloading.
					try {
						YamlConfiguration yml = new YamlConfiguration();
						yml.load(new File(getDataFolder() + File.separator + "config.yml"));
					} catch (Exception e) {
						System.out.println("--- --- SignsSpy --- ---");
						System.out.println("There was an error loading your configuration.");
						System.out.println("A detailed description of your error is shown below.");
						System.out.println("--- --- --- ---");
						e.printStackTrace();
						Bukkit.getPluginManager().disablePlugin(this);
						return false;
					}

					// Reloads from disk, then loadConfiguration fills in missing defaults and
					// saves.
					reloadConfig();

					loadConfiguration();
					
					return true;
			}

			public void loadConfiguration() {
					
					
				
					getConfig().options().copyDefaults(true);
					saveConfig();
					
				

			}
			

			/**
			 * Adds an empty players list as a default and saves, so a config without that key gets
			 * one written.
			 */
			public void defaultConfiguration() {
				
				
			
				getConfig().addDefault("players", new ArrayList<String>());

				getConfig().options().copyDefaults(true);
				saveConfig();
				
			

		}
			  public List<String> getPlayerNames() {
					return playerNames;
				}

				public void setPlayerNames(List<String> playerNames) {
					this.playerNames = playerNames;
				}
			   		
}
