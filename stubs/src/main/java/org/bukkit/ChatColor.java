// Stand-in for the Bukkit API's ChatColor: colours print as their § codes.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only three colours exist here, unlike Bukkit's full set.
	 */
	GREEN('a'), RED('c'), GOLD('6');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		char[] chars = textToTranslate.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == altColorChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(chars[i + 1]) >= 0) {
				chars[i] = '\u00a7';
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
