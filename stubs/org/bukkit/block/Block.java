// Stands in for the Bukkit API: a block of the world.
package org.bukkit.block;

import org.bukkit.Location;

public interface Block {

	Location getLocation();
}
