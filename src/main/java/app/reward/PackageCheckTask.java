/*
 * Runs on the render thread through Gdx.app.postRunnable. It stores digests of the server time and
 * the local millis in GameUtil's login time fields, and only then requests the purchase of the
 * listener's package id.
 */
package app.reward;

import app.game.CipherUtil;
import app.game.GameUtil;
import com.badlogic.gdx.utils.TimeUtils;

class PackageCheckTask implements Runnable {
	final PackageButtonListener outer;
	
	PackageCheckTask(PackageButtonListener outer) {
		this.outer = outer;
	}
	
	@Override
	public void run() {
        try {
            long now = GameUtil.serverClient.getServerTime();
            
            GameUtil.firstLoginTime = CipherUtil.getInstance().digest(Long.toString(now));
            GameUtil.lastLoginTime = CipherUtil.getInstance().digest(Long.toString(TimeUtils.millis()));
            GameUtil.serverClient.purchase(outer.packageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
