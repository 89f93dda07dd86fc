package app.reward;

import app.game.CipherUtil;
import app.game.GameUtil;
import b2.t0_2;

/**
 * Refreshes both login-time digests, then buys the listener's package. If anything throws before
 * the purchase, it is printed and nothing is bought.
 */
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
            GameUtil.lastLoginTime = CipherUtil.getInstance().digest(Long.toString(t0_2.a()));
            GameUtil.serverClient.purchase(outer.packageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
