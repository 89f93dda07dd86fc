// Stands for libGDX's I18NBundle under the name the game's code uses; each member hands on to libGDX.
package b2;

public class m_2 extends util.core.I18NBundle {
    public m_2() {}
}
