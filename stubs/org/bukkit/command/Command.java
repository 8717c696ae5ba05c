// Stands in for the Bukkit API: the command handed to onCommand; the plug-in reads only the label.
package org.bukkit.command;

public class Command {
}
