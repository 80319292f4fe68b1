// Stand-in for Bukkit's particles: coloured dust only.
package org.bukkit;

public enum Particle {
    DUST;

    public static class DustOptions {

        private final Color color;

        public DustOptions(Color color, float size) {
            this.color = color;
        }

        public Color getColor() {
            return color;
        }
    }
}
