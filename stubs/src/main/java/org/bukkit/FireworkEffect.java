// Stand-in for the Bukkit API's firework effect (the real server is not available; see README.md).
package org.bukkit;

public final class FireworkEffect {
	public enum Type {
		BALL, BALL_LARGE, STAR, BURST, CREEPER
	}

	private final Type type;
	private final boolean trail;
	private final Color color;

	private FireworkEffect(Type type, boolean trail, Color color) {
		this.type = type;
		this.trail = trail;
		this.color = color;
	}

	public static Builder builder() {
		return new Builder();
	}

	public Type getType() {
		return type;
	}

	public static final class Builder {
		private Type type = Type.BALL;
		private boolean trail;
		private Color color;

		public Builder with(Type type) {
			this.type = type;
			return this;
		}

		public Builder trail(boolean trail) {
			this.trail = trail;
			return this;
		}

		/**
		 * Each call replaces the one colour here; Bukkit's builder adds it to a list.
		 */
		public Builder withColor(Color color) {
			this.color = color;
			return this;
		}

		public FireworkEffect build() {
			return new FireworkEffect(type, trail, color);
		}
	}
}
