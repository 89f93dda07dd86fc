/*
 * Runs on its own thread to ask the server for the rank reward of the saved week, then passes the
 * reply to RankResultTask on the render thread through Gdx.app.postRunnable. Without a positive
 * server time it shows a connection message instead.
 */
package app.reward;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Pools;

import app.game.GameUtil;
import game.ui.MessagePanel;

class RankRewardTask implements Runnable
{
    final OccupyScreen screen;
    final String rewardDate;
    final String currentDate;

    RankRewardTask(OccupyScreen screen, String rewardDate, String currentDate)
    {
        this.screen = screen;
        this.rewardDate = rewardDate;
        this.currentDate = currentDate;
    }

    @Override
    public void run()
    {
    	long time = GameUtil.getServerTimeOffset();
        if( time > 0 ) {
	        String response = GameUtil.serverClient.requestRankAward('P', rewardDate, time);
	        Gdx.app.postRunnable(new RankResultTask(this, response));
        } else {
            final MessagePanel mp = Pools.obtain(MessagePanel.class);
            mp.show(GameUtil.getBundle().get("error.connection"));
    		screen.getStage().addActor(mp);
			if (GameUtil.uiStage != null) GameUtil.uiStage.add(mp);
        }
    }
}
