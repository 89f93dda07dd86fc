/*
 * Cuts one atlas region into a 4x4 grid of equal cells and wraps each row of four cells in its own
 * animation, so one set of four animations can be built per sprite sheet and shared.
 */
package app.monster;

import app.monster2.FrameAnimation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class MonsterAnimSet {
    String name;
    public FrameAnimation<TextureRegion> idleAnim;
    public FrameAnimation<TextureRegion> walkAnim;
    public FrameAnimation<TextureRegion> attackAnim;
    public FrameAnimation<TextureRegion> deathAnim;
    private int frameWidth = 0;
    private int frameHeight = 0;
    TextureRegion[] downFrames =null;
    TextureRegion[] upFrames =null;
    TextureRegion[] sideFrames =null;
    TextureRegion[] hurtFrames =null;

    public MonsterAnimSet(String animName, float sp, AtlasRegion rg) {
        this.name = animName;
        // Integer division: a 512x512 region gives 128x128 cells, and any pixels past 4 *
        // frameWidth or 4 * frameHeight are left out.
        frameWidth = rg.originalWidth / 4;
        frameHeight = rg.originalHeight / 4;
        downFrames = new TextureRegion[4];
        upFrames = new TextureRegion[4];
        sideFrames = new TextureRegion[4];
         hurtFrames = new TextureRegion[4];
        // Column i of row r starts at (frameWidth * i, frameHeight * r); row 0 feeds idleAnim, row
        // 1 walkAnim, row 2 attackAnim and row 3 deathAnim.
        for (int i = 0; i < 4; i++) {
            downFrames[i] = new TextureRegion(rg, frameWidth * i, 0, frameWidth, frameHeight);
            upFrames[i] = new TextureRegion(rg, frameWidth * i, frameHeight, frameWidth, frameHeight);
            sideFrames[i] = new TextureRegion(rg, frameWidth * i, frameHeight * 2, frameWidth, frameHeight);
            hurtFrames[i] = new TextureRegion(rg, frameWidth * i, frameHeight * 3, frameWidth, frameHeight);
        }
        idleAnim= new FrameAnimation<TextureRegion>(sp, downFrames);
        walkAnim= new FrameAnimation<TextureRegion>(sp, upFrames);
        attackAnim= new FrameAnimation<TextureRegion>(sp, sideFrames);
        // Only the last row gets sp + 0.02 instead of sp.
        deathAnim= new FrameAnimation<TextureRegion>(sp + 0.02f, hurtFrames);
    }
}
