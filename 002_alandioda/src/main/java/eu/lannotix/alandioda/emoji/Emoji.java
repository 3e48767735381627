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
		String[] entries = Data.emojisData.split("emojiChar");
		// Index 0 is the text before the first marker, so it is skipped.
		for(int i = 1; i < entries.length; i++) {
			// Each entry's values sit at fixed positions between the quote characters
			String[] fields = entries[i].split("\"");
			String emoji = fields[2];
			String emojiName = fields[14];
			// When position 14 holds "aliases", the name is read from position 16 instead.
			if(emojiName.equals("aliases"))
				emojiName = fields[16];
			emojiMap.put(emoji, emojiName);
			
		}
	}
	
	public String getEmojiFromText(String text) {
		// The map holds longer keys first, so a flag or joined sequence is replaced before the emoji
		// it is made of.
		for(Map.Entry<String, String> entry : emojiMap.entrySet()) {
			text = text.replace(entry.getKey(), ":" + entry.getValue() + ":");
		}
		return text;
	}
}
