// The members of libGDX's Actor that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package x1;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.DelayedRemovalArray;

public interface ActorMembers {
    default void i0(float a0, float a1, float a2, float a3) { ((Actor) this).setBounds(a0, a1, a2, a3); }
    default boolean o(EventListener a0) { return ((Actor) this).addListener(a0); }
    default DelayedRemovalArray<EventListener> B() { return ((Actor) this).getListeners(); }
    default void y0(boolean a0) { ((Actor) this).setVisible(a0); }
    default void u(Batch a0, float a1) { ((Image) this).draw(a0, a1); }
    default void u(Batch a0, float a1) { ((Label) this).draw(a0, a1); }
    default float O() { return ((Actor) this).getX(); }
    default float N() { return ((Actor) this).getWidth(); }
    default float Q() { return ((Actor) this).getY(); }
    default float D() { return ((Actor) this).getOriginX(); }
    default float E() { return ((Actor) this).getOriginY(); }
    default float A() { return ((Actor) this).getHeight(); }
    default float I() { return ((Actor) this).getScaleX(); }
    default float J() { return ((Actor) this).getScaleY(); }
    default float H() { return ((Actor) this).getRotation(); }
    default void q0(float a0, float a1) { ((Actor) this).setPosition(a0, a1); }
    default String C() { return ((Actor) this).getName(); }
    default void n0(String a0) { ((Actor) this).setName(a0); }
    default void v0(float a0, float a1) { ((Actor) this).setSize(a0, a1); }
    default void u(Batch a0, float a1) { ((ProgressBar) this).draw(a0, a1); }
    default boolean b0() { return ((Actor) this).remove(); }
    default void o0(int a0) { ((Actor) this).setOrigin(a0); }
    default void B0(float a0) { ((Actor) this).setY(a0); }
    default void k0(Color a0) { ((Actor) this).setColor(a0); }
    default void s0(float a0) { ((Actor) this).setRotation(a0); }
    default h_2 K() { return (h_2) ((Actor) this).getStage(); }
    default void A0(float a0) { ((Actor) this).setX(a0); }
    default void u(Batch a0, float a1) { ((Table) this).draw(a0, a1); }
    default void setShown(boolean a0) { ((Actor) this).setVisible(a0); }
    default boolean removeSelf() { return ((Actor) this).remove(); }
    default void setMaxHits(int a0) { ((Actor) this).setOrigin(a0); }
    default boolean release() { return ((Actor) this).remove(); }
    default Group getTarget() { return ((Actor) this).getParent(); }
    default void setOffsetY(float a0) { ((Actor) this).setY(a0); }
    default float getOffsetX() { return ((Actor) this).getX(); }
    default float getOffsetY() { return ((Actor) this).getY(); }
    default void setBox(float a0, float a1, float a2, float a3) { ((Actor) this).setBounds(a0, a1, a2, a3); }
    default String getAnimKey() { return ((Actor) this).getName(); }
    default boolean finishDeathAnim() { return ((Actor) this).remove(); }
    default void setSkillName(String a0) { ((Actor) this).setName(a0); }
    default void m0(float a0) { ((Actor) this).setHeight(a0); }
    default void z0(float a0) { ((Actor) this).setWidth(a0); }
    default void p() { ((Group) this).clear(); }
    default boolean W() { return ((Actor) this).isVisible(); }
    default void j0(float a0, float a1, float a2, float a3) { ((Actor) this).setColor(a0, a1, a2, a3); }
    default void m(Action a0) { ((Actor) this).addAction(a0); }
    default h_2 getHost() { return (h_2) ((Actor) this).getStage(); }
    default Group getOverlay() { return ((Actor) this).getParent(); }
    default void stop() { ((Group) this).clear(); }
    default Group getSelected() { return ((Actor) this).getParent(); }
    default void play() { ((Group) this).clear(); }
    default void setRect(float a0, float a1, float a2, float a3) { ((Actor) this).setBounds(a0, a1, a2, a3); }
    default void setYOffset(float a0) { ((Actor) this).setY(a0); }
    default void setHitArea(float a0, float a1, float a2, float a3) { ((Actor) this).setBounds(a0, a1, a2, a3); }
    default String getHeroName() { return ((Actor) this).getName(); }
    default boolean onDeathComplete() { return ((Actor) this).remove(); }
    default boolean destroy() { return ((Actor) this).remove(); }
    default void moveToX(float a0) { ((Actor) this).setX(a0); }
    default boolean finishDeath() { return ((Actor) this).remove(); }
    default void setLoops(int a0) { ((Actor) this).setOrigin(a0); }
    default void setLevel(int a0) { ((Actor) this).setOrigin(a0); }
    default void setOffsetTier(int a0) { ((Actor) this).setOrigin(a0); }
    default void setPriority(int a0) { ((Actor) this).setOrigin(a0); }
    default void setHitLimit(int a0) { ((Actor) this).setOrigin(a0); }
    default void setHitX(float a0) { ((Actor) this).setX(a0); }
    default void setFrameCount(int a0) { ((Actor) this).setOrigin(a0); }
    default void setLayer(int a0) { ((Actor) this).setOrigin(a0); }
    default boolean onEnd() { return ((Actor) this).remove(); }
    default void fallTo(float a0) { ((Actor) this).setY(a0); }
}
