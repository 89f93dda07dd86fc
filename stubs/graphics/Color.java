// Stands for libGDX's Color under the name the game's code uses; each member hands on to libGDX.
package graphics;

/**
 * Extends libGDX's Color and redeclares its colour constants, which hides the inherited ones. Each
 * constant here is a separate copy made when this class loads. In libGDX, Color.WHITE is one
 * shared mutable instance, but changing graphics.Color.WHITE here leaves
 * com.badlogic.gdx.graphics.Color.WHITE as it was, and the two are different objects, so comparing
 * them with == gives false.
 */
public class Color extends com.badlogic.gdx.graphics.Color {
    public Color() {}
    public Color(int a0) { super(a0); }
    public Color(float a0, float a1, float a2, float a3) { super(a0, a1, a2, a3); }
    public Color(com.badlogic.gdx.graphics.Color a0) { super(a0); }
    public com.badlogic.gdx.graphics.Color h(float a0, float a1, float a2, float a3) { return set(a0, a1, a2, a3); }
    public static final e1.b_2 y = new e1.b_2(com.badlogic.gdx.graphics.Color.YELLOW);
    public static final e1.b_2 HERO_TEXT = new e1.b_2(com.badlogic.gdx.graphics.Color.SLATE);
    public static final e1.b_2 HIGHLIGHT_TEXT = new e1.b_2(com.badlogic.gdx.graphics.Color.SKY);
    public static final e1.b_2 MANA_FLASH = new e1.b_2(com.badlogic.gdx.graphics.Color.WHITE);
    public static final e1.b_2 e = new e1.b_2(com.badlogic.gdx.graphics.Color.WHITE);
    public static final e1.b_2 F = new e1.b_2(com.badlogic.gdx.graphics.Color.RED);
    public static final e1.b_2 H = new e1.b_2(com.badlogic.gdx.graphics.Color.CORAL);
    public static final e1.b_2 RARE_TEXT = new e1.b_2(com.badlogic.gdx.graphics.Color.MAGENTA);
    public static final e1.b_2 GLOW = new e1.b_2(com.badlogic.gdx.graphics.Color.GOLD);
    public static final e1.b_2 SPECIAL = new e1.b_2(com.badlogic.gdx.graphics.Color.GOLD);
    public static final e1.b_2 HEALTH_FLASH = new e1.b_2(com.badlogic.gdx.graphics.Color.WHITE);
    public static final e1.b_2 t = new e1.b_2(com.badlogic.gdx.graphics.Color.GREEN);
    public static final e1.b_2 UNCOMMON_TEXT = new e1.b_2(com.badlogic.gdx.graphics.Color.GOLD);
    public static final e1.b_2 NORMAL_TEXT = new e1.b_2(com.badlogic.gdx.graphics.Color.WHITE);
    public static final e1.b_2 z = new e1.b_2(com.badlogic.gdx.graphics.Color.GOLD);
    public static final e1.b_2 COLOR_DEFAULT = new e1.b_2(com.badlogic.gdx.graphics.Color.WHITE);
    public static final e1.b_2 G = new e1.b_2(com.badlogic.gdx.graphics.Color.SCARLET);
    public static final e1.b_2 LEGEND_TEXT = new e1.b_2(com.badlogic.gdx.graphics.Color.SCARLET);
    public static final e1.b_2 p = new e1.b_2(com.badlogic.gdx.graphics.Color.SLATE);
    public static final e1.b_2 GOLD_TEXT = new e1.b_2(com.badlogic.gdx.graphics.Color.YELLOW);
    public static final e1.b_2 POISON = new e1.b_2(com.badlogic.gdx.graphics.Color.CHARTREUSE);
    public static final e1.b_2 q = new e1.b_2(com.badlogic.gdx.graphics.Color.SKY);
    public static final e1.b_2 COLOR_TIER1 = new e1.b_2(com.badlogic.gdx.graphics.Color.GREEN);
    public static final e1.b_2 f = new e1.b_2(com.badlogic.gdx.graphics.Color.LIGHT_GRAY);
    public static final e1.b_2 x = new e1.b_2(com.badlogic.gdx.graphics.Color.OLIVE);
    public static final e1.b_2 ACTIVE_TEXT = new e1.b_2(com.badlogic.gdx.graphics.Color.YELLOW);
    public static final e1.b_2 L = new e1.b_2(com.badlogic.gdx.graphics.Color.PURPLE);
    public static final e1.b_2 COLOR_HIGHLIGHT = new e1.b_2(com.badlogic.gdx.graphics.Color.FIREBRICK);
    public static final e1.b_2 i = new e1.b_2(com.badlogic.gdx.graphics.Color.BLACK);
    public static final e1.b_2 K = new e1.b_2(com.badlogic.gdx.graphics.Color.MAGENTA);
    public static final e1.b_2 SKILL = new e1.b_2(com.badlogic.gdx.graphics.Color.ORANGE);
    public static final e1.b_2 SUBTITLE_COLOR = new e1.b_2(com.badlogic.gdx.graphics.Color.GREEN);
    public static final e1.b_2 TITLE_COLOR = new e1.b_2(com.badlogic.gdx.graphics.Color.GOLD);
    public static final e1.b_2 E = new e1.b_2(com.badlogic.gdx.graphics.Color.FIREBRICK);
    public static final e1.b_2 C = new e1.b_2(com.badlogic.gdx.graphics.Color.BROWN);
    public static final e1.b_2 COLOR_TIER2 = new e1.b_2(com.badlogic.gdx.graphics.Color.SKY);
    public static final e1.b_2 COLOR_TIER3 = new e1.b_2(com.badlogic.gdx.graphics.Color.RED);
    public <S extends Color> S j(com.badlogic.gdx.graphics.Color a0) { set(a0); return (S) this; }
    public <S extends Color> S j(int a0) { set(a0); return (S) this; }
    /** libGDX's colour constants as facade colours (copies), so that they go wherever the code puts a colour. */
    public static final e1.b_2 WHITE = new e1.b_2(com.badlogic.gdx.graphics.Color.WHITE);
    public static final e1.b_2 LIGHT_GRAY = new e1.b_2(com.badlogic.gdx.graphics.Color.LIGHT_GRAY);
    public static final e1.b_2 GRAY = new e1.b_2(com.badlogic.gdx.graphics.Color.GRAY);
    public static final e1.b_2 DARK_GRAY = new e1.b_2(com.badlogic.gdx.graphics.Color.DARK_GRAY);
    public static final e1.b_2 BLACK = new e1.b_2(com.badlogic.gdx.graphics.Color.BLACK);
    public static final e1.b_2 CLEAR = new e1.b_2(com.badlogic.gdx.graphics.Color.CLEAR);
    public static final e1.b_2 CLEAR_WHITE = new e1.b_2(com.badlogic.gdx.graphics.Color.CLEAR_WHITE);
    public static final e1.b_2 BLUE = new e1.b_2(com.badlogic.gdx.graphics.Color.BLUE);
    public static final e1.b_2 NAVY = new e1.b_2(com.badlogic.gdx.graphics.Color.NAVY);
    public static final e1.b_2 ROYAL = new e1.b_2(com.badlogic.gdx.graphics.Color.ROYAL);
    public static final e1.b_2 SLATE = new e1.b_2(com.badlogic.gdx.graphics.Color.SLATE);
    public static final e1.b_2 SKY = new e1.b_2(com.badlogic.gdx.graphics.Color.SKY);
    public static final e1.b_2 CYAN = new e1.b_2(com.badlogic.gdx.graphics.Color.CYAN);
    public static final e1.b_2 TEAL = new e1.b_2(com.badlogic.gdx.graphics.Color.TEAL);
    public static final e1.b_2 GREEN = new e1.b_2(com.badlogic.gdx.graphics.Color.GREEN);
    public static final e1.b_2 CHARTREUSE = new e1.b_2(com.badlogic.gdx.graphics.Color.CHARTREUSE);
    public static final e1.b_2 LIME = new e1.b_2(com.badlogic.gdx.graphics.Color.LIME);
    public static final e1.b_2 FOREST = new e1.b_2(com.badlogic.gdx.graphics.Color.FOREST);
    public static final e1.b_2 OLIVE = new e1.b_2(com.badlogic.gdx.graphics.Color.OLIVE);
    public static final e1.b_2 YELLOW = new e1.b_2(com.badlogic.gdx.graphics.Color.YELLOW);
    public static final e1.b_2 GOLD = new e1.b_2(com.badlogic.gdx.graphics.Color.GOLD);
    public static final e1.b_2 GOLDENROD = new e1.b_2(com.badlogic.gdx.graphics.Color.GOLDENROD);
    public static final e1.b_2 ORANGE = new e1.b_2(com.badlogic.gdx.graphics.Color.ORANGE);
    public static final e1.b_2 BROWN = new e1.b_2(com.badlogic.gdx.graphics.Color.BROWN);
    public static final e1.b_2 TAN = new e1.b_2(com.badlogic.gdx.graphics.Color.TAN);
    public static final e1.b_2 FIREBRICK = new e1.b_2(com.badlogic.gdx.graphics.Color.FIREBRICK);
    public static final e1.b_2 RED = new e1.b_2(com.badlogic.gdx.graphics.Color.RED);
    public static final e1.b_2 SCARLET = new e1.b_2(com.badlogic.gdx.graphics.Color.SCARLET);
    public static final e1.b_2 CORAL = new e1.b_2(com.badlogic.gdx.graphics.Color.CORAL);
    public static final e1.b_2 SALMON = new e1.b_2(com.badlogic.gdx.graphics.Color.SALMON);
    public static final e1.b_2 PINK = new e1.b_2(com.badlogic.gdx.graphics.Color.PINK);
    public static final e1.b_2 MAGENTA = new e1.b_2(com.badlogic.gdx.graphics.Color.MAGENTA);
    public static final e1.b_2 PURPLE = new e1.b_2(com.badlogic.gdx.graphics.Color.PURPLE);
    public static final e1.b_2 VIOLET = new e1.b_2(com.badlogic.gdx.graphics.Color.VIOLET);
    public static final e1.b_2 MAROON = new e1.b_2(com.badlogic.gdx.graphics.Color.MAROON);
    public static final e1.b_2 v = new e1.b_2(com.badlogic.gdx.graphics.Color.LIME);
    public static final e1.b_2 shadowColor = new e1.b_2(com.badlogic.gdx.graphics.Color.BLACK);
}
