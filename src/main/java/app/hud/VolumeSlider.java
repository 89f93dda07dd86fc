/*
 * A mana bar built like the health bar: its maximum, regeneration amount and regeneration interval
 * come from the saved levels of three castle ids and the MonsterData level tables, plus a relic
 * bonus. draw renders the frame, bar, icon and label, regenerates on a timer while not paused, and
 * plays a flash overlay armed by gain and healPercent, while applyDamage lowers the value without
 * a flash. setValue keeps the label in step.
 */
package app.hud;

import app.db.ResultSet;

import com.badlogic.gdx.Gdx;

import g2d.SpriteBatch;
import g2d.TextureRegion;

import app.game.Assets;
import app.game.CipherUtil;
import app.game.GameUtil;

import graphics.Color;
import graphics.Texture;

import app.monster2.QuestManager;
import app.monster2.SaveManager;

import ui.Image;
import ui.Label;
import ui.ProgressBar;

import utils.MonsterData;

public class VolumeSlider extends ProgressBar {
    TextureRegion frameRegion, iconFull, iconEmpty;
    Label label;
    private float pulseTimer = 0;
    private float pulseInterval = 0f;
    private int tickAmount = 0;
    private Image fillBar = null;
    private com.badlogic.gdx.graphics.Color fillBarTint = null;
    private  boolean animating = false;
    private boolean flashingIn = true;
    private float flashTimer = 0f;
    public VolumeSlider(float min, float max, float stepSize, boolean vertical, ProgressBarStyle style)  {
        super(min, max, stepSize, vertical, style);

        // The overlay is a solid 306 by 25 texture at the same fixed screen spot as the label;
        // keeping its color object lets draw set its alpha directly.
        fillBar = new Image(GameUtil.buildSolidTexture(306, 25, Color.MANA_FLASH));
        fillBarTint = fillBar.getColor();

        fillBarTint.a = 0f;
        fillBar.setPosition(5, Assets.screenHeight - 60);

        setAnimateDuration(0.2f);
        frameRegion = new TextureRegion(Assets.manager.get(Assets.frameTexture, Texture.class));

        iconFull = new TextureRegion(GameUtil.getAtlas("icon").findRegion("bar_mp"));
        iconEmpty = new TextureRegion(GameUtil.getAtlas("icon").findRegion("bar_mp2"));

        label = new Label(Integer.toString((int)max), GameUtil.getSkinStyleB());
        label.setAlignment(1);
        label.setBounds(5, Assets.screenHeight - 60, 306, 22);

        MonsterData data = SaveManager.getInstance().getData();
        // A failed query or a missing row leaves a level at "0", so the lookups below fall back to
        // the level "0" entries.
        String imgA = "0";
        String imgB = "0";
        String imgC = "0";
        try {
            StringBuffer sb = new StringBuffer();
            // Stored ids are encrypted, so the IN list holds encrypted quoted ids and each
            // returned column is decrypted before comparing.
            sb.append("('").append(CipherUtil.getInstance().encrypt("castle04")).append("',")
                    .append("'").append(CipherUtil.getInstance().encrypt("castle05")).append("',")
                    .append("'").append(CipherUtil.getInstance().encrypt("castle06")).append("')");
            ResultSet rs = SaveManager.getInstance().query("castle", "id,level", "id in "+sb.toString());
            while (rs.next()) {
                String id = CipherUtil.getInstance().decrypt(rs.getString("id"));
                String level = CipherUtil.getInstance().decrypt(rs.getString("level"));
                if(id.equals("castle04")) {
                    imgA = level;
                } else if(id.equals("castle05")) {
                    imgB = level;
                } else if(id.equals("castle06")) {
                    imgC = level;
                }
            }
        } catch(Exception e) {e.printStackTrace();}

        // castle04 sets the base maximum, castle05 the amount per regeneration tick and castle06
        // the seconds between ticks. With a base of 80 and a relic bonus of 10 the range is 0 to
        // 90.
        int i = data.get("castle04").get("levelTbl").get(imgA).getInt("data");
        tickAmount = data.get("castle05").get("levelTbl").get(imgB).getInt("data");
        pulseInterval = data.get("castle06").get("levelTbl").get(imgC).getFloat("data");
        i += QuestManager.getInstance().getRelicBonus("RA06");

        setRange(0, (float)i);
    }

    /**
     * Returns false whatever the superclass returns; the label shows the requested value as an
     * int, not the animated position.
     */
    @Override
    public boolean setValue(float value) {
        super.setValue(value);
        label.setText(Integer.toString((int)value));
        return false;
    }

    public void refill() {
        setAnimateDuration(0f);
        setValue( getMaxValue() );
        setAnimateDuration(0.2f);
    }

    /**
     * Adds a flat amount capped at the maximum: at 70 of 90, gain(30) sets 90. The flash restarts
     * from transparent.
     */
    public void gain(int amount) {
        int newValue = (int)getValue() + amount;
        if (newValue > getMaxValue()) newValue = (int)getMaxValue();
        setValue( newValue );
        flashTimer = 0f;
        fillBarTint.a = 0f;
        animating = true;
        flashingIn = true;
    }

    public void healPercent(int percent) {
        // Integer arithmetic rounds down: max 90 at 25 percent restores 90 * 25 / 100 = 22.
        int amountToHeal = ( (int)getMaxValue() * percent) / 100;
        int newValue = (int)getValue() + amountToHeal;
        if (newValue > getMaxValue()) newValue = (int)getMaxValue();
        setValue( newValue );
        flashTimer = 0f;
        fillBarTint.a = 0f;
        animating = true;
        flashingIn = true;
    }

    /**
     * Clamped at zero and, unlike gain, starts no flash.
     */
    public void applyDamage(int damage) {
        int newValue = (int)getValue() - damage;
        if (newValue < 0) newValue = 0;
        setValue( newValue );
    }

    @Override
    public void draw(SpriteBatch batch, float par) {
        batch.draw(frameRegion, getX() - 2, getY() - 2, getWidth() + 4, getHeight() + 4);
        super.draw(batch, par);
        batch.draw( (getPercent() < .1) ? iconEmpty : iconFull, getX()+5, getY() );
        label.draw(batch, par);
        // Regeneration: frame time accumulates only while below the maximum and not paused; each
        // time it reaches pulseInterval, tickAmount is added, capped at the maximum.
        if(getValue() < getMaxValue() && !GameUtil.pauseFlag) {
            pulseTimer += Gdx.graphics.getDeltaTime();
            if(pulseTimer >= pulseInterval) {
                pulseTimer = 0;
                int newValue = (int)getValue() + tickAmount;
                if (newValue > getMaxValue()) newValue = (int)getMaxValue();
                setValue( newValue );
            }
        }

        if(animating) {
            if(flashingIn) {
                flashTimer += Gdx.graphics.getDeltaTime();
                // flashTimer is also the overlay alpha: it rises for 0.4 s, is clamped at 0.4,
                // then falls to 0, where the flash stops.
                if(flashTimer >= 0.3f+0.1f) {
                    flashingIn = false; flashTimer = 0.4f;
                }
            } else {
                flashTimer -= Gdx.graphics.getDeltaTime();
                if(flashTimer <= 0f) {
                    animating = false; flashTimer = 0f;
                }
            }

            // Ending and restarting the batch around the overlay submits it after everything
            // queued before it; the batch color is then set back to the bar's color.
            batch.end();
            batch.begin();
            fillBarTint.a = flashTimer;
            fillBar.draw(batch, par);
            batch.end();
            batch.begin();
            batch.setColor(getColor());
        }
    }

    // Names the battle code calls these members by

    public void reset() {
        refill();
    }

    public void resetStatus() {
        refill();
    }

    /**
     * Restores the given percent through healPercent, flash included.
     */
    public void setTimeLimit(int percent) {
        healPercent(percent);
    }

    // Name HeroSelectPanel calls applyDamage by when a skill is paid for
    public void spend(int amount) {
        applyDamage(amount);
    }

    /** The MP potion of a touch box (MultiSkill): a flat gain. */
    public void addMp(int amount) {
        gain(amount);
    }
}
