// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server:
// the materials that the plug-in and config.yml name, with their stack sizes. AIR comes first (type id 0).
package org.bukkit;

public enum Material {
	AIR(0),
	LEATHER_HELMET(1), LEATHER_CHESTPLATE(1), LEATHER_LEGGINGS(1), LEATHER_BOOTS(1),
	CHAINMAIL_HELMET(1), CHAINMAIL_CHESTPLATE(1), CHAINMAIL_LEGGINGS(1), CHAINMAIL_BOOTS(1),
	IRON_HELMET(1), IRON_CHESTPLATE(1), IRON_LEGGINGS(1), IRON_BOOTS(1),
	DIAMOND_HELMET(1), DIAMOND_CHESTPLATE(1), DIAMOND_LEGGINGS(1), DIAMOND_BOOTS(1),
	GOLD_HELMET(1), GOLD_CHESTPLATE(1), GOLD_LEGGINGS(1), GOLD_BOOTS(1),
	WOOD_SWORD(1), WOOD_SPADE(1), WOOD_PICKAXE(1), WOOD_AXE(1),
	STONE_SWORD(1), STONE_SPADE(1), STONE_PICKAXE(1), STONE_AXE(1),
	IRON_SWORD(1), IRON_SPADE(1), IRON_PICKAXE(1), IRON_AXE(1),
	GOLD_SWORD(1), GOLD_SPADE(1), GOLD_PICKAXE(1), GOLD_AXE(1),
	DIAMOND_SWORD(1), DIAMOND_SPADE(1), DIAMOND_PICKAXE(1), DIAMOND_AXE(1),
	STAINED_GLASS_PANE(64),
	BOOK(64),
	ENCHANTED_BOOK(1);

	private final int maxStack;

	Material(int maxStack) {
		this.maxStack = maxStack;
	}

	public int getMaxStackSize() {
		return maxStack;
	}
}
