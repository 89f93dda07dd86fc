/*
 * Runs and shows a relic draw. showReward picks relics from QuestManager, raises their stored
 * levels in the encrypted castle table through SaveManager, grants the seedReward jewels, reports
 * new levels to the owning screen and plays a pooled level-up effect. Mode 1 draws one relic shown
 * in a centred frame; any other mode draws ten relics shown in a grid of slots. draw reveals the
 * content after 0.04 s and the spinning glow after 0.4 s. That 0.4 s mark also sets animDone,
 * which the click listener needs before a click can close the dialog. Widgets for each mode are
 * created on first use and reused afterwards.
 */
package app.reward;

import uiutils.ClickListener2;
import uiutils.TextureDrawable;
import utils.Array;
import com.badlogic.gdx.utils.Pools;
import utils.MonsterData;
import graphics2d.SpriteBatch;
import graphics2d.TextureRegion;
import game.ui.LevelUpEffect;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import app.monster2.SoundManager;
import app.monster2.StatusLabels;
import app.db.ResultSet;
import com.badlogic.gdx.Gdx;
import app.game.CipherUtil;
import app.game.GameUtil;
import app.game.Assets;
import scene.InputEvent;
import scene.Stage;
import widgets.Image;
import widgets.Label;
import widgets.ScreenHost;
import widgets.Table;

public class TreasureDialog extends ChatWindowBase {
    /**
     * Screen that receives relic level updates. Most uses check it for null first.
     */
    RelicTreasureScreen owner;
    /**
     * Relic data looked up by id for its grade and maxlevel fields.
     */
    MonsterData castles;
    /**
     * Becomes true once draw has run for 0.4 s, and showReward sets it back to false.
     */
    public boolean animDone = false;
    /**
     * Seconds since the last showReward call, added up in draw from the frame delta time.
     */
    float elapsed = 0.0F;
    int mode = 0;
    Table slots = null;
    Image heroFrame;
    Image treasureIcon;
    Label countLabel;
    Image[] slotImages = new Image[10];
    Label[] slotLabels = new Label[10];
    String[] slotGrades = new String[10];
    /**
     * One builder reused for every statement. Each use resets it with setLength(0) before
     * appending.
     */
    StringBuilder sql = new StringBuilder();
    Image ribbon;
    Label ribbonTitle;
    Image glow;
    float glowAngle = 0.0F;

    public TreasureDialog(String title, com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle config, RelicTreasureScreen owner, MonsterData castles) {
        super(title, config);
        // Clicks are ignored until animDone is true, so the dialog cannot be closed during its
        // first 0.4 s of drawing.
        this.addListener(new ClickListener2() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (TreasureDialog.this.animDone) {
                    TreasureDialog.this.hide((Stage)null);
                }

            }
        });
        this.owner = owner;
        this.castles = castles;
        this.ribbon = new Image(GameUtil.getAtlas("gui").findRegion("TITLE_RIBBON_yellow"));
        // Centred horizontally: for a screen width of 800 the 250-wide ribbon spans x 275..525.
        // The title label uses the same bounds.
        this.ribbon.setBounds((float)(Assets.screenWidth / 2 - 125), 485.0F, 250.0F, 57.0F);
        this.ribbonTitle = new Label(GameUtil.getBundle().get("other.relic.treasure"), GameUtil.getSkinStyleG());
        this.ribbonTitle.setBounds((float)(Assets.screenWidth / 2 - 125), 485.0F, 250.0F, 57.0F);
        this.ribbonTitle.setAlignment(1);
    }

    @Override
    public void hide(com.badlogic.gdx.scenes.scene2d.Action stage) {
        super.hide(stage);
    }

    /**
     * rewardType 1 draws one relic and any other value draws ten. seedReward is passed once to
     * addJewel, only after the new levels are saved. The timer, animDone and the glow angle are
     * reset at the start so that a reused dialog plays its intro again.
     */
    public void showReward(int rewardType, int seedReward) {
        this.elapsed = 0.0F;
        this.animDone = false;
        this.mode = rewardType;
        this.glowAngle = 0.0F;
        SoundManager.getInstance().playSoundDirect("click3");
        // The glow is created on the first call only. It stays hidden until draw reaches 0.4 s.
        if (this.glow == null) {
            this.glow = new Image(GameUtil.getAtlas("gui").findRegion("glow_light_effect"));
            this.glow.setOrigin(1);
        }

        this.glow.setVisible(false);
        // Labelled block: "break reward" jumps to the effect code after it, while each "return"
        // inside ends the method without playing the effect.
        reward: {
            if (this.mode != 1) {
                // Ten relics at once, laid out in two rows of five
                this.ribbon.setPosition((float)(Assets.screenWidth / 2 - 125), 510.0F);
                this.ribbonTitle.setPosition((float)(Assets.screenWidth / 2 - 125), 510.0F);
                this.glow.setBounds((float)(Assets.screenWidth / 2 - 250), (float)(Assets.screenHeight / 2 - 250), 500.0F, 500.0F);
                // The grid is built once and later calls only refill its ten images and labels.
                if (this.slots == null) {
                    this.slots = new Table();
                    this.slots.setBounds((float)(Assets.screenWidth / 2 - 325), (float)(Assets.screenHeight / 2 - 150), 650.0F, 300.0F);

                    for(int i = 0; i < 10; ++i) {
                        Table cell = new Table();
                        cell.setBackground(new TextureDrawable(new TextureRegion(GameUtil.getAtlas("gui").findRegion("heroPanel_A"))));
                        this.slotImages[i] = new Image();
                        this.slotImages[i].setBounds(20.0F, 20.0F, 80.0F, 80.0F);
                        this.slotLabels[i] = new Label("", GameUtil.getSkinStyleA());
                        this.slotLabels[i].setBounds(20.0F, 5.0F, 80.0F, 20.0F);
                        this.slotLabels[i].setAlignment(1);
                        cell.add(this.slotImages[i]);
                        cell.add(this.slotLabels[i]);
                        // The fifth cell calls row() and gets only top padding; all other cells
                        // are padded top and bottom. Five 120-wide cells fit in the 650-wide
                        // table.
                        if(i == 4) {
                            slots.add(cell).width(120f).height(120f).padTop(5.0F).row();
                        } else {
                            slots.add(cell).width(120f).height(120f).padBottom(5.0F).padTop(5.0F);
                        }
                    }
                }

                try {
                    // Statements for the whole batch collect here. They run in one execBatchSql
                    // call only if every pick succeeds.
                    this.sql.setLength(0);
                    boolean error = false;
                    String selectedIds = "";

                    for(int i = 0; i < 10; ++i) {
                        // An empty id means no relic could be picked, and the whole batch is
                        // abandoned.
                        String relicId = QuestManager.getInstance().pickRandomId();
                        if (relicId.length() == 0) {
                            error = true;
                            break;
                        }

                        // Ids are stored encrypted, so relicId is encrypted before the lookup. A
                        // relic without a row ends the batch with an error, whereas the single
                        // draw inserts a new row instead.
                        ResultSet rs = SaveManager.getInstance().query("castle", "level", "id='" + CipherUtil.getInstance().encrypt(relicId) + "'");
                        if (!rs.next()) {
                            error = true;
                            break;
                        }

                        MonsterData castleData = this.castles.find(relicId);
                        String grade = castleData.getString("grade");
                        int maxLevel = castleData.getInt("maxlevel");
                        int currentLevel;
                        // A relic drawn twice in this batch continues from its pending level
                        if (selectedIds.indexOf(relicId) > -1) {
                            // The stored row still holds the level from before the batch, because
                            // the update statements run only after the loop. That is why a repeat
                            // pick reads QuestManager's levels map instead.
                            currentLevel = ((Integer)QuestManager.getInstance().getLevels().get(relicId)).intValue();
                        } else {
                            currentLevel = Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("level")));
                        }

                        // Going past maxlevel sets the error flag but the loop carries on. For
                        // example, maxlevel 5 with a stored level of 5 gives 6, and after the loop
                        // the batch is abandoned.
                        ++currentLevel;
                        if (currentLevel > maxLevel) {
                            error = true;
                        }

                        this.sql.append("update castle set level='" + CipherUtil.getInstance().encrypt(Integer.toString(currentLevel)) + "' where id='" + CipherUtil.getInstance().encrypt(relicId) + "';");
                        QuestManager.getInstance().removeFromGrade(relicId, grade, currentLevel, maxLevel);
                        if (this.owner != null) {
                            this.owner.updateRelicLevel(relicId, currentLevel);
                        }

                        this.slotImages[i].setDrawable(new TextureDrawable(new TextureRegion(GameUtil.getAtlas("treasure").findRegion(relicId))));
                        this.slotLabels[i].setText(grade);
                        this.slotLabels[i].setColor(QuestManager.getInstance().gradeRank(grade));
                        // Records the id for the repeat check above. After two picks r1 and r2 it
                        // holds ",r1,r2".
                        selectedIds = selectedIds + "," + relicId;
                    }

                    // On error no statement runs and no jewels are added. The level lists are
                    // rebuilt and the owner refreshed, which replaces the levels already pushed
                    // inside the loop.
                    if (error) {
                        QuestManager.getInstance().rebuildLevelLists();
                        this.owner.refreshLevels();
                        this.hide((Stage)null);
                        return;
                    }

                    // The updates run only after all ten levels are computed, and the jewels are
                    // added once for the whole draw.
                    SaveManager.getInstance().execBatchSql(this.sql.toString());
                    SaveManager.getInstance().addJewel(false, seedReward);
                    StatusLabels.getInstance().refreshDiamond();
                    break reward;
                } catch (Exception e) {
                    // After logging, the level lists are rebuilt, and control then reaches the
                    // hide-and-return below.
                    e.printStackTrace();
                    QuestManager.getInstance().rebuildLevelLists();
                    if (this.owner != null) {
                        this.owner.refreshLevels();
                    }
                }

                this.hide((Stage)null);
                return;
            }

            // Single relic
            this.ribbon.setPosition((float)(Assets.screenWidth / 2 - 125), 485.0F);
            this.ribbonTitle.setPosition((float)(Assets.screenWidth / 2 - 125), 485.0F);
            String relicId = QuestManager.getInstance().pickRandomId();
            if (relicId.length() == 0) {
                this.hide((Stage)null);
                // Leaves the labelled block after hiding, so the effect code below still runs.
                break reward;
            }

            this.glow.setBounds((float)(Assets.screenWidth / 2 - 225), (float)(Assets.screenHeight / 2 - 225), 450.0F, 450.0F);
            // Creation depends on treasureIcon being null. The first call builds the frame, icon
            // and label around the screen centre, and later calls only swap the icon texture.
            if (this.treasureIcon == null) {
                this.heroFrame = new Image(GameUtil.getAtlas("gui").findRegion("heroPanel_A"));
                this.heroFrame.setBounds((float)(Assets.screenWidth / 2 - 60), (float)(Assets.screenHeight / 2 - 60), 120.0F, 120.0F);
                this.treasureIcon = new Image(GameUtil.getAtlas("treasure").findRegion(relicId));
                this.treasureIcon.setBounds((float)(Assets.screenWidth / 2 - 40), (float)(Assets.screenHeight / 2 - 40), 80.0F, 80.0F);
                this.countLabel = new Label("", GameUtil.getSkinStyleA());
                this.countLabel.setBounds((float)(Assets.screenWidth / 2 - 40), (float)(Assets.screenHeight / 2 - 55), 80.0F, 20.0F);
                this.countLabel.setAlignment(1);
            } else {
                this.treasureIcon.setDrawable(new TextureDrawable(new TextureRegion(GameUtil.getAtlas("treasure").findRegion(relicId))));
            }

            try {
                ResultSet rs = SaveManager.getInstance().query("castle", "level", "id='" + CipherUtil.getInstance().encrypt(relicId) + "'");
                int maxLevel = this.castles.find(relicId).getInt("maxlevel");
                String grade = this.castles.find(relicId).getString("grade");
                int newLevel;
                // No row means this relic is new, so it is inserted with the encrypted level "1"
                // and newLevel becomes 1.
                if (!rs.next()) {
                    this.sql.setLength(0);
                    this.sql.append("insert into castle (id,level) values(");
                    this.sql.append("'").append(CipherUtil.getInstance().encrypt(relicId)).append("'");
                    this.sql.append(",'").append(CipherUtil.getInstance().encrypt("1")).append("'").append(");");
                    SaveManager.getInstance().execSql(this.sql.toString());
                    newLevel = 1;
                } else {
                    int currentLevel = Integer.parseInt(CipherUtil.getInstance().decrypt(rs.getString("level")));
                    newLevel = currentLevel + 1;
                    // Already at the maximum: for maxlevel 3 and a stored level of 3, newLevel is
                    // 4. The current level 3 is recorded in QuestManager and the owner, and the
                    // dialog closes without saving a row or adding jewels.
                    if (newLevel > maxLevel) {
                        QuestManager.getInstance().putLevel(relicId, currentLevel);
                        if (this.owner != null) {
                            this.owner.updateRelicLevel(relicId, currentLevel);
                        }

                        this.hide((Stage)null);
                        return;
                    }

                    SaveManager.getInstance().execSql("update castle set level='" + CipherUtil.getInstance().encrypt(Integer.toString(newLevel)) + "' where id='" + CipherUtil.getInstance().encrypt(relicId) + "' ");
                }

                // Jewels are added only after the row has been inserted or updated.
                SaveManager.getInstance().addJewel(false, seedReward);
                StatusLabels.getInstance().refreshDiamond();
                if (this.owner != null) {
                    this.owner.updateRelicLevel(relicId, newLevel);
                }

                QuestManager.getInstance().removeFromGrade(relicId, grade, newLevel, maxLevel);
            } catch (Exception e) {
                e.printStackTrace();
                this.hide((Stage)null);
                return;
            }

            String grade = this.castles.find(relicId).getString("grade");
            // The slot label shows the grade text, and gradeRank supplies its colour.
            this.countLabel.setText(grade);
            this.countLabel.setColor(QuestManager.getInstance().gradeRank(grade));
        }

        float effectX;
        float effectY;
        char effectId;
        LevelUpEffect effect;
        // Position and effect id depend on the mode. The offsets are measured from the screen
        // centre, so the effect sits over the single frame or over the grid.
        if (this.mode == 1) {
            effectX = (float)(Assets.screenWidth / 2 - 68);
            effectY = (float)(Assets.screenHeight / 2 - 95);
            effectId = '2';
        } else {
            effectX = (float)(Assets.screenWidth / 2 - 225);
            effectY = (float)(Assets.screenHeight / 2 - 230);
            effectId = 'C';
        }

        // The effect comes from a pool. It is added both to the stage this dialog is on, which
        // must not be null here, and to GameUtil.uiStage when that array exists.
        effect = (LevelUpEffect)Pools.obtain(LevelUpEffect.class);
        effect.play(effectX, effectY, effectId);
        this.getStage().addActor(effect);
        Array actors;
        if ((actors = GameUtil.uiStage) != null) {
            actors.add(effect);
        }

        this.glow.setOrigin(1);
        // Starts the glow upright. draw then turns it by -0.5 degrees per frame from this angle.
        this.glow.setRotation(0.0F);
    }

    @Override
    public void draw(SpriteBatch batch, float alpha) {
        super.draw(batch, alpha);
        // The time is added up inside the condition. At 60 fps each frame adds about 0.0167 s, so
        // the glow appears after about 24 frames.
        if ((this.elapsed += Gdx.graphics.getDeltaTime()) >= 0.4) {
            this.animDone = true;
            this.glow.setVisible(true);
            // The glow, slots, icons and ribbon are drawn by hand rather than as children, which
            // is why their bounds are computed from the screen size. Drawing the glow here puts it
            // above the dialog background and below the content.
            this.glow.draw(batch, alpha);
            float angle = this.glowAngle - 0.5F;
            this.glowAngle = angle;
            this.glow.setRotation(angle);
        }

        // The content appears after 0.04 s, which is the third frame at 60 fps, and draws over the
        // glow.
        if (this.elapsed >= 0.04) {
            if (this.mode == 1) {
                this.heroFrame.draw(batch, alpha);
                this.treasureIcon.draw(batch, alpha);
                this.countLabel.draw(batch, alpha);
            } else {
                this.slots.draw(batch, alpha);
            }
        }

        // The ribbon and its title are drawn last, on every frame, so they stay on top of the glow
        // and the content.
        this.ribbon.draw(batch, alpha);
        this.ribbonTitle.draw(batch, alpha);
    }
}
