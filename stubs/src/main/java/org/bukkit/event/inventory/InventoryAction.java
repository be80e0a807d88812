// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server: the actions of a left click.
package org.bukkit.event.inventory;

public enum InventoryAction {
	/**
	 * Bukkit has many more actions, such as MOVE_TO_OTHER_INVENTORY.
	 */
	NOTHING, PICKUP_ALL, PLACE_ALL, PLACE_SOME, PLACE_ONE, SWAP_WITH_CURSOR
}
