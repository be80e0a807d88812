// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server: the sounds that config.yml names.
package org.bukkit;

public enum Sound {
	BLOCK_ANVIL_USE,
	BLOCK_ENCHANTMENT_TABLE_USE,
	ENTITY_PLAYER_LEVELUP,
	ENTITY_VILLAGER_NO
}
