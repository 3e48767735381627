package eu.lannotix.alandioda.emoji;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class Emoji {
	
	public Map<String, String> emojiMap = new TreeMap<String, String>(
			Comparator.comparing(String::length).reversed().thenComparing(Comparator.naturalOrder()));
	
	public Emoji() {
		loadEmojis();
	}
	
	
	public void loadEmojis() {
		String[] allChars = Data.emojisData.split("emojiChar");
		// Index 0 is the text before the first marker, so it is skipped.
		for(int i = 1; i < allChars.length; i++) {
			// Each entry's values sit at fixed positions between the quote characters
			String[] getData = allChars[i].split("\"");
			String emoji = getData[2];
			String emojiName = getData[14];
			// When position 14 holds "aliases", the name is read from position 16 instead.
			if(emojiName.equals("aliases"))
				emojiName = getData[16];
			emojiMap.put(emoji, emojiName);
			
		}
	}
	
	public String getEmojiFromText(String text) {
		// The map holds longer keys first, so a flag or joined sequence is replaced before the emoji
		// it is made of.
		for(Map.Entry<String, String> emojiX : emojiMap.entrySet()) {
			text = text.replace(emojiX.getKey(), ":" + emojiX.getValue() + ":");
		}
		return text;
	}
}
