/*
 * A health bar whose maximum, regeneration amount and regeneration interval are read from saved
 * castle upgrade levels and the MonsterData level tables when it is constructed. draw renders the
 * frame, bar, icon and label, then regenerates the value on a timer and plays a flash overlay that
 * the healing methods arm. setValue is overridden so each value change also rewrites the label.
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

public class ProgressSlider extends ProgressBar {
    Label label;
    TextureRegion frameRegion, iconFull, iconEmpty;
    private float pulseTimer = 0;
    private float pulseInterval = 0f;
    private int tickAmount = 0;
    public ProgressSlider(float min, float max, float stepSize, boolean vertical, ProgressBarStyle style)  {
        super(min, max, stepSize, vertical, style);
        frameRegion = new TextureRegion(Assets.manager.get(Assets.frameTexture, Texture.class));

        iconFull = new TextureRegion(GameUtil.getAtlas("icon").findRegion("bar_hp"));
        iconEmpty = new TextureRegion(GameUtil.getAtlas("icon").findRegion("bar_hp2"));

        label = new Label(Integer.toString((int)max), GameUtil.getSkinStyleB());
        label.setAlignment(1);
        label.setBounds((float) 5, Assets.screenHeight - 30, 306, 22);

        MonsterData data = SaveManager.getInstance().getData();
        // Levels default to "0", so a failed query or a missing row makes the lookups below use
        // the level "0" entries.
        String imgA = "0";
        String imgB = "0";
        String imgC = "0";
        int imgD = 0;
        try {
            StringBuffer sb = new StringBuffer();
            // Ids are stored encrypted, so each plain id is encrypted into a quoted IN list and
            // the returned columns are decrypted before comparing.
            sb.append("('").append(CipherUtil.getInstance().encrypt("castle01")).append("',")
                    .append("'").append(CipherUtil.getInstance().encrypt("castle16")).append("',")
                    .append("'").append(CipherUtil.getInstance().encrypt("castle02")).append("',")
                    .append("'").append(CipherUtil.getInstance().encrypt("castle03")).append("')");
            ResultSet rs = SaveManager.getInstance().query("castle", "id,level", "id in "+sb.toString());
            while (rs.next()) {
                String id = CipherUtil.getInstance().decrypt(rs.getString("id"));
                String level = CipherUtil.getInstance().decrypt(rs.getString("level"));
                if(id.equals("castle01")) {
                    imgA = level;
                } else if(id.equals("castle02")) {
                    imgB = level;
                } else if(id.equals("castle03")) {
                    imgC = level;
                } else if(id.equals("castle16")) {
                    imgD = Integer.parseInt(level);
                }
            }
        } catch(Exception e) {e.printStackTrace();}

        // castle01's level sets the base maximum, castle02's the amount added per regeneration
        // tick and castle03's the seconds between ticks.
        int i = data.get("castle01").get("levelTbl").get(imgA).getInt("data");
        tickAmount = data.get("castle02").get("levelTbl").get(imgB).getInt("data");
        pulseInterval = data.get("castle03").get("levelTbl").get(imgC).getFloat("data");
        i += QuestManager.getInstance().getRelicBonus("RA05");

        // Worked example: base 100, relic bonus 5 and castle16 level 2 give a range of 0 to 100 +
        // 5 + 20 = 125.
        if(imgD > 0) i += imgD * 10;
        setRange(0, (float)i);
        animating = false;
        flashingIn = true;
        flashTimer = 0f;

        fillBar = new Image(GameUtil.buildSolidTexture(306, 25, Color.HEALTH_FLASH));
        fillBarTint = fillBar.getColor();

        fillBarTint.a = 0f;
        fillBar.setPosition(5, Assets.screenHeight - 30);
    }

    /**
     * Returns false whatever the superclass returns; the label shows the requested value truncated
     * to an int.
     */
    @Override
    public boolean setValue(float value) {
        super.setValue(value);
        label.setText(Integer.toString((int)value));
        return false;
    }

    /**
     * Clamped at zero: at 20 with damage 35 the bar goes to 0. It does not start the flash.
     */
    public void applyDamage(int damage) {
        int newValue = (int)getValue() - damage;
        if (newValue < 0) newValue = 0;
        setValue( newValue );
    }

    /**
     * A zero animate duration makes the bar jump to full at once; 0.2 s is then restored for later
     * changes.
     */
    public void refill() {
       setAnimateDuration(0f);
       setValue( getMaxValue() );
       setAnimateDuration(0.2f);
    }

    public void healPercent(int percent) {
        // Integer arithmetic rounds down: max 125 at 30 percent heals 125 * 30 / 100 = 37, capped
        // at the maximum, and the flash restarts from transparent.
        int amountToHeal = ( (int)getMaxValue() * percent) / 100;
        int newValue = (int)getValue() + amountToHeal;
        if (newValue > getMaxValue()) newValue = (int)getMaxValue();
        setValue( newValue );
        flashTimer = 0f;
        fillBarTint.a = 0f;
        animating = true;
        flashingIn = true;
    }

    private boolean animating = false;
    private float flashTimer = 0f;
    private Image fillBar = null;
    private com.badlogic.gdx.graphics.Color fillBarTint = null;
    private boolean flashingIn = true;
    @Override
    public void draw(SpriteBatch batch, float par) {
        batch.draw(frameRegion, getX() - 2, getY() - 2, getWidth() + 4, getHeight() + 4);
        super.draw(batch, par);
        batch.draw( (getPercent() < .1) ? iconEmpty : iconFull, getX() + 1, getY() + 1 );
        label.draw(batch, par);
        // pulseTimer gathers frame time only while below the maximum and not paused; on reaching
        // pulseInterval it resets and adds tickAmount, capped. With tickAmount 3 and an interval
        // of 1.5, the bar gains 3 every 1.5 s.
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
                // flashTimer doubles as the overlay alpha: it climbs for 0.4 s, is clamped to 0.4,
                // then falls back to 0, which ends the flash.
                if(flashTimer >= 0.3f+0.1f) {
                    flashingIn = false; flashTimer = 0.4f;
                }
            } else {
                flashTimer -= Gdx.graphics.getDeltaTime();
                if(flashTimer <= 0f) {
                    animating = false; flashTimer = 0f;
                }
            }

            // The batch is ended and restarted around the overlay so it is submitted after
            // everything queued before it, and the batch color is then set back to the bar's color
            // for later draws.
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

    public void resetHealth() {
        refill();
    }

    /**
     * Heals the given percent of the maximum through healPercent, flash included.
     */
    public void setTimeLimit(int percent) {
        healPercent(percent);
    }

    /** Alias of applyDamage used by the monster skills that hit the castle. */
    public void addValue(int damage) {
        applyDamage(damage);
    }

    /**
     * The HP potion of a touch box (MultiSkill): adds a flat amount, capped at the maximum, and
     * restarts the flash, as healPercent does for a share of the maximum.
     */
    public void addHp(int amount) {
        int newValue = (int)getValue() + amount;
        if (newValue > getMaxValue()) newValue = (int)getMaxValue();
        setValue( newValue );
        flashTimer = 0f;
        fillBarTint.a = 0f;
        animating = true;
        flashingIn = true;
    }
}
