/*
 * Handles the server's reply to a rank reward claim on the render thread, writing into the
 * OccupyScreen held by its RankRewardTask. An empty reply shows a retry message once the alert
 * icon is gone; otherwise, when the claimed week differs from the current one, it clears the saved
 * week and closes the window. "version" and "check" show their messages, and "false" drops the
 * claim. Any other reply is read as "count,rank": the current week starts afresh with 5 charges,
 * the clear level drops by one, and the prize for the rank is shown.
 */
package app.reward;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import app.game.Assets;
import app.game.GameUtil;
import app.monster2.SaveManager;

class RankResultTask implements Runnable
{
    final RankRewardTask task;
    final String response;

    RankResultTask(RankRewardTask task, String response)
    {
        this.task = task;
        this.response = response;
    }

    @Override
    public void run()
    {
        // Null or empty reply; the rank button is enabled again on every path.
        if ((response == null) || (response.length() <= 0))
        {
            if ((task.screen.rankAlertIcon == null) || (task.screen.rankAlertIcon.getStage() == null))
            {
                GameUtil.messageDialog.showTimedMessage(GameUtil.getBundle().get("error.again"));
            }
            else try
            {
                if (!task.rewardDate.equals(""))
                {
                    // A currentDate of "0" keeps the claim open, as does a week equal to the
                    // current one.
                    if (!(task.rewardDate.equals(task.currentDate) || task.currentDate.equals("0")))
                    {
                        SaveManager.getInstance().setOccupyRewardDate("");
                        task.screen.rankAlertIcon.remove();
                        task.screen.rankAlertIcon = null;
                        task.screen.rankShowLabel.setText(GameUtil.localize("other.rankShow"));
                        task.screen.hide(null);
                    }
                }
            }
            catch (Exception e)
            {
            }
            task.screen.rankButton.setDisabled(false);
            return;
        }
        task.screen.rankButton.setDisabled(false);
        if (!response.equals("false"))
        {
            if (response.equals("version"))
            {
                GameUtil.messageDialog.showTimedMessage(GameUtil.getBundle().get("error.version"));
                return;
            }
            if (response.equals("check"))
            {
                GameUtil.messageDialog.showTimedMessage(GameUtil.getBundle().get("error.serverCheck"));
                return;
            }
            if (GameUtil.messageDialog != null) GameUtil.messageDialog.hide(null);
            try
            {
		        SaveManager.getInstance().setOccupyRewardDate(task.currentDate);
				SaveManager.getInstance().resetOccupy();
				SaveManager.getInstance().setRaidClearTime(90000);
	            task.screen.occupyCountLabel.setText("( " + 5 + " / 5" + " )");
	            task.screen.stopTime = 0;
	            task.screen.remainCount = 5; 
	            // The clear level drops by one, floored at 0 (12 becomes 11, 0 stays 0), and the
	            // slider and labels follow it.
	            int level = SaveManager.getInstance().getOccupyClearLevel()-1;
	            if (level <=0 ) level = 0;
	            SaveManager.getInstance().setOccupyClearLevel(level);
				task.screen.levelSlider.setValue(level);
				task.screen.lv1.setText("Lv "+level);
            	task.screen.scoreLabel.setText(task.screen.occupyTable.get(Integer.toString(level)).getString("score"));
            	task.screen.rewardLabel.setText(task.screen.occupyTable.get(Integer.toString(level)).getString("reward"));
				if (task.screen.rewardDialog == null)
				{
					Window.WindowStyle dialogConfig = new Window.WindowStyle();
					dialogConfig.titleFont = Assets.manager.get(Assets.skinPath, BitmapFont.class);
					dialogConfig.stageBackground = GameUtil.getBlackOverlay();
					task.screen.rewardDialog = new RewardDialog("", dialogConfig, task.screen.dialogMap);
				}

				// Reply "count,rank", e.g. "1000,120" means rank 120 of 1000.
				String[] infoAry = response.split(",");
				int count = Integer.parseInt(infoAry[0]);
				int rank = Integer.parseInt(infoAry[1]);
				// top 50 get fixed grades, the rest a grade by percentile
				int idx;
				if (rank <= 50)
                {
                    if (rank == 1) idx = 0;
                    else if (rank == 2) idx = 1;
                    else if (rank == 3) idx = 2;
                    else if ((rank>=4)&&(rank<=6)) idx = 3;
                    else if ((rank>=7)&&(rank<=10)) idx = 4;
                    else if ((rank>=11)&&(rank<=15)) idx = 5;
                    else if ((rank>=16)&&(rank<=20)) idx = 6;
                    else if ((rank>=21)&&(rank<=30)) idx = 7;
                    else if ((rank>=31)&&(rank<=40)) idx = 8;
                    else idx = 9;
                }
                else
                {
					// Past rank 50 the percent is (rank-50)/count, truncated: rank 120 of 1000
					// gives 0.07, so 7 and index 11; 5.9 truncates to 5 and gets index 10.
					float ratio = ((float)(rank-50))/ count;
					int percent = (int)(ratio * 100);
                    if ((percent>=0)&&(percent<=5)) idx = 10;
                    else if ((percent>=6)&&(percent<=10)) idx = 11;
                    else if ((percent>=11)&&(percent<=20)) idx = 12;
                    else if ((percent>=21)&&(percent<=30)) idx = 13;
                    else if ((percent>=31)&&(percent<=50)) idx = 14;
                    else idx = 15;
                }
                // The index picks matching entries from GameUtil's rank label and prize arrays.
                String title = GameUtil.getRankLabels()[idx];
                String reward = GameUtil.getRankPrizes()[idx];
        		StringBuffer sb = new StringBuffer();
				sb.append("{ \"name\" : ").append("\"").append(title).append("\", \"reward\" : [ ")
				.append("{\"type\" : \"P\", \"reward\" : \"").append(reward).append("\" } ")
        		.append(" ] }");
				JsonValue json = new JsonReader().parse(sb.toString());
				task.screen.rewardDialog.showReward('C', b2.s_2.copy(json), 0, 0, 0);
				task.screen.rewardDialog.show(task.screen.getStage(), null);
				task.screen.rewardDialog.setBounds(Assets.screenWidth/2-250, Assets.screenHeight/2-170, 500, 340);
				task.screen.rankAlertIcon.remove();
				task.screen.rankAlertIcon = null;
				task.screen.rankShowLabel.setText(GameUtil.localize("other.rankShow"));
			}
            catch (Exception e)
            {
            	e.printStackTrace();
            }
            return;
        }
        // A "false" reply drops the claim: the saved week is cleared, the alert removed and the
        // window closed.
        GameUtil.messageDialog.showTimedMessage(GameUtil.getBundle().get("error.reward"));
        try
        {
        	SaveManager.getInstance().setOccupyRewardDate("");
			task.screen.rankAlertIcon.remove();
			task.screen.rankAlertIcon = null;
			task.screen.rankShowLabel.setText(GameUtil.localize("other.rankShow"));
			task.screen.hide(null);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    }
}
