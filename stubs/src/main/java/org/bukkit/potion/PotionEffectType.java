// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server: the effect types that config.yml names.
package org.bukkit.potion;

public enum PotionEffectType {
	SPEED, JUMP, DAMAGE_RESISTANCE, FIRE_RESISTANCE, REGENERATION, HEALTH_BOOST, ABSORPTION,
	NIGHT_VISION, WATER_BREATHING, FAST_DIGGING, INCREASE_DAMAGE;

	/** The type of that name, any case; null when there is none. */
	public static PotionEffectType getByName(String name) {
		for (PotionEffectType type : values()) {
			if (type.name().equalsIgnoreCase(name)) return type;
		}
		return null;
	}
}
