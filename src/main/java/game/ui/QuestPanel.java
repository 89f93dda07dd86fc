/*
 * Shows the current quest's title and progress in a small translucent strip. refresh reads the
 * quest and its goal from QuestManager, sets the title by quest type and language, and clears the
 * visible flag when there is no quest. draw then polls progress once a second. It shows "n /
 * goal", nothing for type 'W', or the finish text. Reaching the goal also unchecks the listener
 * button if one is set. draw returns early until refresh has found a quest.
 */
package game.ui;

import app.game.CipherUtil;
import app.game.GameUtil;
import app.monster2.QuestManager;
import app.monster2.SaveManager;
import com.badlogic.gdx.Gdx;
import e1.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;

public class QuestPanel extends Table {
    private float refreshTimer = 0f;
    private Label titleLabel=null;
    private Label progressLabel=null;
    
    private String finishText=GameUtil.getBundle().get("other.finish");
    
    private JsonValue quest=null;
    private String questPrefix="["+GameUtil.getBundle().get("other.questMain")+"] ";
    private int targetCount=0;
    Button listener;
    private boolean finished=false;
    private boolean autoRefresh=true;
    
    private float pendingDelay=0;
    
    private char questType='W';
    
    private Image iconImage=null;

    
    
    Color textColor=null;
    public boolean visible=true;

    public QuestPanel() {
    	
        int panelWidth = 260;
        
        if(SaveManager.getInstance().getLanguage().equals("ko")) {
        	// Korean uses a panel 240 wide; every other language uses 260.
        	panelWidth-=20;
        }

        // A single pixel of 15% black is stretched as the background. The Pixmap is released after
        // the Texture is built from it.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(0f, 0f, 0f, 0.15f); // 반투명 검은색
        pixmap.drawPixel(0, 0);
        Drawable semiTransparent = new TextureRegionDrawable(new TextureRegion(new Texture(pixmap)));
        pixmap.dispose();

        this.setWidth(panelWidth);
        this.setHeight(50f);
        this.setBackground(semiTransparent);

        titleLabel = new Label("", GameUtil.getSkinStyleF());
        titleLabel.setColor(Color.t);
        
        titleLabel.setWidth(panelWidth);
        titleLabel.setAlignment(Align.right);
        titleLabel.setPosition(-5,25);
        

        progressLabel = new Label("", GameUtil.getSkinStyleF());
        progressLabel.setWidth(panelWidth);
        progressLabel.setAlignment(Align.right);
        progressLabel.setPosition(-5,2);
        
        this.add(titleLabel).padTop(2).padBottom(7).row();
        this.add(progressLabel).padBottom(2);


    }
    
    public void refresh() {
    	finished=false;
    	
    	quest=QuestManager.getInstance().getCurrentQuest();
    	
    	if(quest!=null) {
    		visible=true;
    		
    		this.questType=quest.getChar("questType");;
    		targetCount=QuestManager.getInstance().getQuestGoal();
    		// 'W' quests put the goal count into the title: goal 30 gives the prefix, "30 " and
    		// the localized name. No progress line is shown for them.
    		if(questType=='W') {
    			titleLabel.setText(questPrefix+targetCount+" "+GameUtil.localize("quest."+this.questType));
    			if(!SaveManager.getInstance().getLanguage().equals("ko")) titleLabel.setFontScale(1f);
    			
    		}
			else {
				if(!SaveManager.getInstance().getLanguage().equals("ko")) {
					// Non-Korean 'D' titles are narrowed horizontally to 90%, while other
					// non-Korean types go back to scale 1.
					if(questType=='D') titleLabel.setFontScaleX(0.9f);
					else titleLabel.setFontScale(1f);
	    			titleLabel.setText(questPrefix+GameUtil.localize("quest."+this.questType));
	    		} else {
	    			titleLabel.setText(questPrefix+GameUtil.localize("quest."+this.questType));
	    		}
			}
    		
    		// Set to 1 so the next draw polls progress at once instead of waiting a second.
    		refreshTimer=1.0f;
    		if(questType=='W') progressLabel.setText("");
    		
    		tracker=new InputEvent();
    	} else {
    		// visible is this class's own public field, separate from the actor's visibility, so
    		// callers must read it themselves.
    		visible=false;
    	}
    }
    
    public void setListener(Button listener) {
    	this.listener=listener;
    }
    

    private CipherUtil cipher=CipherUtil.getInstance();
    InputEvent tracker=null;
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        
        if(quest==null) return;
        
        refreshTimer += Gdx.app.getGraphics().getDeltaTime();
        
        if (refreshTimer >= 1.0) {
        	
            refreshTimer = 0f;
            
            try {
            	// Progress is read under key "Q" on each poll. For example, 12 against a goal of
            	// 30 shows "12 / 30", and 30 or more marks the quest finished.
            	long progress=QuestManager.getInstance().getQuestProgress("Q");
            	if(progress>=targetCount) {
            		finished=true;
            		// finished stays set until the next refresh, which is the only place that
            		// clears it.
            		if(listener!=null&&listener.isChecked()) listener.setChecked(false);
            	}
            	
            	if(finished) progressLabel.setText(finishText);
            	else if(questType=='W') {
            		// W 타입은 진행도를 표시하지 않음
            	} else {
            		progressLabel.setText(progress+" / "+targetCount);
            	}
            
			} catch (Exception e) {
				// A failed poll leaves the labels as they were until the next second.
				e.printStackTrace();
			}
            
        }
    }
    
    
}
