// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server.
package org.bukkit;

public final class Color {
	public static final Color WHITE = new Color(0xFF, 0xFF, 0xFF);
	public static final Color RED = new Color(0xFF, 0x00, 0x00);
	public static final Color MAROON = new Color(0x80, 0x00, 0x00);

	private final int red, green, blue;

	private Color(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/** The average of this colour and the given ones. */
	public Color mixColors(Color... colors) {
		int r = red, g = green, b = blue;
		for (Color c : colors) {
			r += c.red;
			g += c.green;
			b += c.blue;
		}
		int n = colors.length + 1;
		return new Color(r / n, g / n, b / n);
	}

	@Override
	public String toString() {
		return String.format("#%02X%02X%02X", red, green, blue);
	}
}
