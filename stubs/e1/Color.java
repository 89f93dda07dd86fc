// Stands for libGDX's Color under the name the game's code uses; each member hands on to libGDX.
package e1;

public class Color extends com.badlogic.gdx.graphics.Color {
    public Color() {}
    public Color(int a0) { super(a0); }
    public Color(float a0, float a1, float a2, float a3) { super(a0, a1, a2, a3); }
    public Color(com.badlogic.gdx.graphics.Color a0) { super(a0); }
    public com.badlogic.gdx.graphics.Color h(float a0, float a1, float a2, float a3) { return set(a0, a1, a2, a3); }
    public static final com.badlogic.gdx.graphics.Color UNCOMMON_TEXT = com.badlogic.gdx.graphics.Color.GOLD;
    public static final com.badlogic.gdx.graphics.Color E = com.badlogic.gdx.graphics.Color.FIREBRICK;
    public static final com.badlogic.gdx.graphics.Color GLOW = com.badlogic.gdx.graphics.Color.GOLD;
    public static final com.badlogic.gdx.graphics.Color f = com.badlogic.gdx.graphics.Color.LIGHT_GRAY;
    public static final com.badlogic.gdx.graphics.Color SUBTITLE_COLOR = com.badlogic.gdx.graphics.Color.GREEN;
    public static final com.badlogic.gdx.graphics.Color GOLD_TEXT = com.badlogic.gdx.graphics.Color.YELLOW;
    public static final com.badlogic.gdx.graphics.Color COLOR_HIGHLIGHT = com.badlogic.gdx.graphics.Color.FIREBRICK;
    public static final com.badlogic.gdx.graphics.Color RARE_TEXT = com.badlogic.gdx.graphics.Color.MAGENTA;
    public static final com.badlogic.gdx.graphics.Color z = com.badlogic.gdx.graphics.Color.GOLD;
    public static final com.badlogic.gdx.graphics.Color G = com.badlogic.gdx.graphics.Color.SCARLET;
    public static final com.badlogic.gdx.graphics.Color MANA_FLASH = com.badlogic.gdx.graphics.Color.WHITE;
    public static final com.badlogic.gdx.graphics.Color COLOR_TIER3 = com.badlogic.gdx.graphics.Color.RED;
    public static final com.badlogic.gdx.graphics.Color K = com.badlogic.gdx.graphics.Color.MAGENTA;
    public static final com.badlogic.gdx.graphics.Color ACTIVE_TEXT = com.badlogic.gdx.graphics.Color.YELLOW;
    public static final com.badlogic.gdx.graphics.Color POISON = com.badlogic.gdx.graphics.Color.CHARTREUSE;
    public static final com.badlogic.gdx.graphics.Color F = com.badlogic.gdx.graphics.Color.RED;
    public static final com.badlogic.gdx.graphics.Color x = com.badlogic.gdx.graphics.Color.OLIVE;
    public static final com.badlogic.gdx.graphics.Color y = com.badlogic.gdx.graphics.Color.YELLOW;
    public static final com.badlogic.gdx.graphics.Color i = com.badlogic.gdx.graphics.Color.BLACK;
    public static final com.badlogic.gdx.graphics.Color COLOR_TIER1 = com.badlogic.gdx.graphics.Color.GREEN;
    public static final com.badlogic.gdx.graphics.Color L = com.badlogic.gdx.graphics.Color.PURPLE;
    public static final com.badlogic.gdx.graphics.Color e = com.badlogic.gdx.graphics.Color.WHITE;
    public static final com.badlogic.gdx.graphics.Color p = com.badlogic.gdx.graphics.Color.SLATE;
    public static final com.badlogic.gdx.graphics.Color HEALTH_FLASH = com.badlogic.gdx.graphics.Color.WHITE;
    public static final com.badlogic.gdx.graphics.Color LEGEND_TEXT = com.badlogic.gdx.graphics.Color.SCARLET;
    public static final com.badlogic.gdx.graphics.Color COLOR_DEFAULT = com.badlogic.gdx.graphics.Color.WHITE;
    public static final com.badlogic.gdx.graphics.Color H = com.badlogic.gdx.graphics.Color.CORAL;
    public static final com.badlogic.gdx.graphics.Color SPECIAL = com.badlogic.gdx.graphics.Color.GOLD;
    public static final com.badlogic.gdx.graphics.Color t = com.badlogic.gdx.graphics.Color.GREEN;
    public static final com.badlogic.gdx.graphics.Color COLOR_TIER2 = com.badlogic.gdx.graphics.Color.SKY;
    public static final com.badlogic.gdx.graphics.Color q = com.badlogic.gdx.graphics.Color.SKY;
    public static final com.badlogic.gdx.graphics.Color SKILL = com.badlogic.gdx.graphics.Color.ORANGE;
    public static final com.badlogic.gdx.graphics.Color HERO_TEXT = com.badlogic.gdx.graphics.Color.SLATE;
    public static final com.badlogic.gdx.graphics.Color NORMAL_TEXT = com.badlogic.gdx.graphics.Color.WHITE;
    public static final com.badlogic.gdx.graphics.Color TITLE_COLOR = com.badlogic.gdx.graphics.Color.GOLD;
    public static final com.badlogic.gdx.graphics.Color C = com.badlogic.gdx.graphics.Color.BROWN;
    public static final com.badlogic.gdx.graphics.Color HIGHLIGHT_TEXT = com.badlogic.gdx.graphics.Color.SKY;
    public Color j(com.badlogic.gdx.graphics.Color a0) { set(a0); return this; }
    public Color j(int a0) { set(a0); return this; }
}
