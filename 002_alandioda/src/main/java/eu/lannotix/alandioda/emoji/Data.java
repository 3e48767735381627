package eu.lannotix.alandioda.emoji;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/** The emoji list Emoji parses: emojis.json of com.vdurmont:emoji-java 4.0.0, carried in the plug-in jar. */
public class Data {
	public static final String emojisData = read();

	private static String read() {
		try (InputStream in = Data.class.getResourceAsStream("/emojis.json")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
