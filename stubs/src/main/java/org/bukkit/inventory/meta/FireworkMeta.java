// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.FireworkEffect;

public class FireworkMeta extends ItemMeta {
	private int power;
	private List<FireworkEffect> effects = new ArrayList<FireworkEffect>();

	public int getPower() {
		return power;
	}

	/**
	 * Takes any power, even a negative one, unlike Bukkit, which rejects it.
	 */
	public void setPower(int power) {
		this.power = power;
	}

	public void addEffect(FireworkEffect effect) {
		effects.add(effect);
	}

	public List<FireworkEffect> getEffects() {
		return new ArrayList<FireworkEffect>(effects);
	}

	@Override
	public FireworkMeta clone() {
		FireworkMeta copy = (FireworkMeta) super.clone();
		copy.effects = new ArrayList<FireworkEffect>(effects);
		return copy;
	}
}
