/*
 * Draws a quest button background, plus an exclamation mark when the quest manager reports a
 * finished task or a new growth sub-quest. draw polls that status at most once a second rather
 * than on every frame.
 */
package game.ui;

import app.game.GameUtil;
import app.monster2.QuestManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class QuestMarker extends Actor {

    /**
     * Starts at 1 so that the very first draw polls at once.
     */
    private float blinkTimer=1.0f;
    
    private boolean questAvailable=false;
    
    boolean questPending=false;
    
    TextureRegion background=new TextureRegion(GameUtil.getAtlas("icon").findRegion("Square_BTN_parchment"));
    TextureRegion marker=new TextureRegion(GameUtil.getAtlas("icon").findRegion("Exclamation_mark"));
    
    public QuestMarker() {
    	this.setWidth(60);
    	this.setHeight(60);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // 배경
        batch.draw(background, getX(), getY());

        blinkTimer+=Gdx.app.getGraphics().getDeltaTime();

        if (blinkTimer >= 1.0f) { // 1초마다 퀘스트 상태 갱신
            blinkTimer = 0f;
            
            QuestManager q=QuestManager.getInstance();
            try {
            	
            	questAvailable=q.isAnyTaskDone();
            	// hasNewGrowSub is queried only when no task is done. While a task is done,
            	// questPending keeps its last value.
            	if(!questAvailable) questPending=q.hasNewGrowSub();
            	
			} catch (Exception e) {
				// On failure the previous flags stay in place, and the next poll comes a second
				// later.
				e.printStackTrace();
			}
        }

        // 알림 표시
        if (questAvailable||questPending) {
            batch.draw(marker, getX() + 42, getY() + 24);
        } 
    }
}
