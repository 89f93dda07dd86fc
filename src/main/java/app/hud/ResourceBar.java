/*
 * A banner bar for wave or round progress: setBannerText labels it by a type letter and fills it
 * to a new maximum, after which subtractValue lowers it with a 3 s slide. act is skipped while the
 * game is paused, which freezes that slide.
 */
package app.hud;

import g2d.SpriteBatch;
import g2d.TextureRegion;

import app.game.Assets;
import app.game.GameUtil;

import graphics.Texture;

import ui.Label;
import ui.ProgressBar;

public class ResourceBar extends ProgressBar {
    TextureRegion frameRegion = new TextureRegion(Assets.manager.get(Assets.frameTexture, Texture.class));
    Label label;
    public ResourceBar(float min, float max, float stepSize, boolean vertical, ProgressBarStyle style)  {
        super(min, max, stepSize, vertical, style);

        label = new Label(Integer.toString((int)max), GameUtil.getSkinStyleB());
        label.setBounds(898, Assets.screenHeight - 50, 302, 35);
        label.setAlignment(1);
    }

    public void setBannerText(int value, int maxValue, char type) {
        setAnimateDuration(0f);
        // 'R' gives "BOSS n", 'I' and 'O' give "ROUND n", 'P' gives "Lv n", 'B' an empty label and
        // any other letter "WAVE n". Example: setupWave(3, 20, 'W') shows "WAVE 3" with the bar at
        // 20 of 20.
        if(type == 'R')
            label.setText("BOSS "+Integer.toString(value) );
        else if(type == 'I')
            label.setText("ROUND "+Integer.toString(value) );
        else if(type == 'B')
            label.setText("" );
        else if(type == 'O')
            label.setText("ROUND "+Integer.toString(value) );
        else if(type == 'P')
            label.setText("Lv "+Integer.toString(value) );
        else
            label.setText("WAVE "+Integer.toString(value) );

        // The fill happens under the zero animate duration set above, so it is instant; only after
        // it is the 3 s duration set for the decreases that follow.
        setRange((float)0, (float)maxValue);
        setValue( (float)maxValue );
        setAnimateDuration(3f);
    }

    /**
     * Clamped at zero; onGroupSpawned(5) on a full 20 slides the bar to 15.
     */
    public void subtractValue(int damage) {
        int newValue = (int)getValue() - damage;
        if (newValue <= 0) newValue = 0;
        setValue( newValue );
    }

    @Override
    public void act(float dt) {
        if(!GameUtil.pauseFlag)
            super.act(dt);
    }

    @Override
    public void draw(SpriteBatch batch, float par) {
        batch.draw(frameRegion, getX()-3, (getY()-3.8f), getWidth() + 6, getHeight() + 7.6f );
        super.draw(batch, par);
        label.draw(batch, par);
    }

    // Names MonsterSpawner calls these members by

    public void setupWave(int value, int maxValue, char type) {
        setBannerText(value, maxValue, type);
    }

    public void onGroupSpawned(int count) {
        subtractValue(count);
    }
}
