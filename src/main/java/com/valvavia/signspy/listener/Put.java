/*
 * Listens for sign edits and appends each sign written by a tracked player to that player's log
 * file, which /sspy reads later. A sign is logged when the player's lowercased name is in the
 * plugin's shared list, neither of the first two space-separated words of the third line is "b" or
 * "s", and at least one line has text.
 */
package com.valvavia.signspy.listener;

import com.valvavia.signspy.SignsSpy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;

public class Put implements Listener {

	private SignsSpy plugin;

	public Put(SignsSpy plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onPut(SignChangeEvent evt) {

		Player p = evt.getPlayer();

		if (plugin.getPlayerNames().contains(p.getName().toLowerCase())) {

			String thirdLine = evt.getLines()[2];

			// A limit of -1 keeps empty tokens. "x b" splits to ["x","b"] and is skipped, while "x
			// b" with two spaces gives an empty second token and is logged.
			String[] frases = thirdLine.split(" ", -1);
			
			// Signs whose third line starts with a "b" or "s" word are not logged
			if(!(frases[0].equalsIgnoreCase("b") || frases[0].equalsIgnoreCase("s"))){

			if(frases.length <= 1){
				// break writes a single record per event once any non-empty line is found.
				for (String s : evt.getLines()) {
					if (!(s.equals(""))) {

						logToFile(evt.getLines(), p.getName().toLowerCase(),evt.getBlock().getLocation());

						break;

					}
				}
			}else if(!(frases[1].equalsIgnoreCase("b") || frases[1].equalsIgnoreCase("s"))){
				
				for (String s : evt.getLines()) {
					if (!(s.equals(""))) {

						logToFile(evt.getLines(), p.getName().toLowerCase(),evt.getBlock().getLocation());

						break;

					}
				}
			}
			
			}
		}

	}

	/**
	 * Appends a timestamp, the coordinates, one line per sign line with its 0-based index and then
	 * the end marker. SignsSpy splits records on that exact marker text, so the two must match.
	 */
	public void logToFile(String[] message, String player,Location loc) {

		try {

			File dataFolder = plugin.getDataFolder();
			if (!dataFolder.exists()) {
				dataFolder.mkdir();
			}

			File saveTo = new File(plugin.getDataFolder(), player + ".txt");
			if (!saveTo.exists()) {
				saveTo.createNewFile();
			}

			FileWriter fw = new FileWriter(saveTo, true);

			PrintWriter pw = new PrintWriter(fw);

			Date now = new Date();

			SimpleDateFormat format = new SimpleDateFormat(
					"dd-MM-yyyy HH:mm:ss");

			
			pw.println("&6"+format.format(now));
			pw.println("&6"+" x: "+loc.getX()+" y: "+loc.getY()+" z: "+loc.getZ());
			
			for (int i = 0; i < message.length; i++) {
				pw.println("&6" + "Line " + i + " -> &e" + message[i]);
			}
			pw.println("End of sign CODE@signdev;SignSpy");

			pw.flush();
			pw.close();

		} catch (IOException e) {

			e.printStackTrace();

		}

	}
}
