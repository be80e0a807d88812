// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public final class FireworkEffect {
	public enum Type {
		BALL, BALL_LARGE, STAR, BURST, CREEPER
	}

	private final Type type;
	private final List<Color> colors;
	private final List<Color> fadeColors;

	private FireworkEffect(Type type, List<Color> colors, List<Color> fadeColors) {
		this.type = type;
		this.colors = colors;
		this.fadeColors = fadeColors;
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public String toString() {
		return type + " colors " + colors + " fade " + fadeColors;
	}

	public static final class Builder {
		private Type type = Type.BALL;
		private final List<Color> colors = new ArrayList<Color>();
		private final List<Color> fadeColors = new ArrayList<Color>();

		public Builder with(Type type) {
			this.type = type;
			return this;
		}

		public Builder withColor(Color color) {
			colors.add(color);
			return this;
		}

		public Builder withFade(Color color) {
			fadeColors.add(color);
			return this;
		}

		/**
		 * Builds even with no colour added, unlike Bukkit, whose builder throws
		 * IllegalArgumentException for an effect without a colour.
		 */
		public FireworkEffect build() {
			return new FireworkEffect(type, new ArrayList<Color>(colors), new ArrayList<Color>(fadeColors));
		}
	}
}
