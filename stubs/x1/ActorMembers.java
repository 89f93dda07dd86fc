// The members of libGDX's Actor that the game's code calls under other names, shared by the facade classes that stand for it and its subclasses.
package x1;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.DelayedRemovalArray;

/**
 * Unlike libGDX's Actor, where these members sit on the class itself, each default here reaches
 * the actor by casting this to Actor, so a class that implements the interface but is not an Actor
 * throws ClassCastException on every such call.
 */
public interface ActorMembers {
    default void i0(float a0, float a1, float a2, float a3) { ((Actor) this).setBounds(a0, a1, a2, a3); }
    default boolean o(EventListener a0) { return ((Actor) this).addListener(a0); }
    default void y0(boolean a0) { ((Actor) this).setVisible(a0); }
    default float O() { return ((Actor) this).getX(); }
    default float N() { return ((Actor) this).getWidth(); }
    default float Q() { return ((Actor) this).getY(); }
    default void q0(float a0, float a1) { ((Actor) this).setPosition(a0, a1); }
    default String C() { return ((Actor) this).getName(); }
    default float A() { return ((Actor) this).getHeight(); }
    default void n0(String a0) { ((Actor) this).setName(a0); }
    default void v0(float a0, float a1) { ((Actor) this).setSize(a0, a1); }
    default boolean b0() { return ((Actor) this).remove(); }
    default float I() { return ((Actor) this).getScaleX(); }
    default float J() { return ((Actor) this).getScaleY(); }
    default float H() { return ((Actor) this).getRotation(); }
    default void o0(int a0) { ((Actor) this).setOrigin(a0); }
    default void B0(float a0) { ((Actor) this).setY(a0); }
    default void k0(Color a0) { ((Actor) this).setColor(a0); }
    default void s0(float a0) { ((Actor) this).setRotation(a0); }
    /**
     * libGDX's getStage returns whatever Stage holds the actor, but here the result is cast to
     * this package's Stage, so an actor on a plain libGDX Stage throws ClassCastException here,
     * while an actor on no stage still gets null.
     */
    default Stage K() { return (Stage) ((Actor) this).getStage(); }
    default void A0(float a0) { ((Actor) this).setX(a0); }
    default void setShown(boolean a0) { ((Actor) this).setVisible(a0); }
    default boolean removeSelf() { return ((Actor) this).remove(); }
    default void setMaxHits(int a0) { ((Actor) this).setOrigin(a0); }
    default boolean release() { return ((Actor) this).remove(); }
    default float D() { return ((Actor) this).getOriginX(); }
    default float E() { return ((Actor) this).getOriginY(); }
    default void setOffsetY(float a0) { ((Actor) this).setY(a0); }
    default float getOffsetX() { return ((Actor) this).getX(); }
    default float getOffsetY() { return ((Actor) this).getY(); }
    default void applyAnimSet(String a0) { ((Actor) this).setName(a0); }
    default void setBox(float a0, float a1, float a2, float a3) { ((Actor) this).setBounds(a0, a1, a2, a3); }
    default String getAnimKey() { return ((Actor) this).getName(); }
    default boolean finishDeathAnim() { return ((Actor) this).remove(); }
    default void setSkillName(String a0) { ((Actor) this).setName(a0); }
    default void m0(float a0) { ((Actor) this).setHeight(a0); }
    default void z0(float a0) { ((Actor) this).setWidth(a0); }
    default void p() { ((Actor) this).clear(); }
    default void j0(float a0, float a1, float a2, float a3) { ((Actor) this).setColor(a0, a1, a2, a3); }
    default boolean W() { return ((Actor) this).isVisible(); }
    default boolean x(Event a0) { return ((Actor) this).fire(a0); }
    default DelayedRemovalArray<EventListener> B() { return ((Actor) this).getListeners(); }
    default void m(Action a0) { ((Actor) this).addAction(a0); }
    /**
     * Cast as in K, so this throws for a plain libGDX Stage in the same way.
     */
    default Stage getHost() { return (Stage) ((Actor) this).getStage(); }
    default Group getOverlay() { return ((Actor) this).getParent(); }
    default Group getSelected() { return ((Actor) this).getParent(); }
    default void setRect(float a0, float a1, float a2, float a3) { ((Actor) this).setBounds(a0, a1, a2, a3); }
    default void setYOffset(float a0) { ((Actor) this).setY(a0); }
    default void setHitArea(float a0, float a1, float a2, float a3) { ((Actor) this).setBounds(a0, a1, a2, a3); }
    default String getHeroName() { return ((Actor) this).getName(); }
    default boolean onDeathComplete() { return ((Actor) this).remove(); }
    default boolean destroy() { return ((Actor) this).remove(); }
    default void moveToX(float a0) { ((Actor) this).setX(a0); }
    default boolean finishDeath() { return ((Actor) this).remove(); }
    default void setLoops(int a0) { ((Actor) this).setOrigin(a0); }
    default void setOffsetTier(int a0) { ((Actor) this).setOrigin(a0); }
    default void setPriority(int a0) { ((Actor) this).setOrigin(a0); }
    default void setHitLimit(int a0) { ((Actor) this).setOrigin(a0); }
    default void setHitX(float a0) { ((Actor) this).setX(a0); }
    default void setFrameCount(int a0) { ((Actor) this).setOrigin(a0); }
    default void setLayer(int a0) { ((Actor) this).setOrigin(a0); }
    default boolean onEnd() { return ((Actor) this).remove(); }
    default void fallTo(float a0) { ((Actor) this).setY(a0); }
    default void x0(Touchable a0) { ((Actor) this).setTouchable(a0); }
    /** Actor.draw under each name the code overrides it by: every step hands on to the next, the last to libGDX. */
    default void u(f1.b_2 b, float a) { u((Batch) b, a); }
    default void u(Batch b, float a) { u((f1.SpriteBatch) b, a); }
    default void u(f1.SpriteBatch b, float a) { u((app.graphics.SpriteBatch) b, a); }
    default void u(app.graphics.SpriteBatch b, float a) { draw((f1.Batch) b, a); }
    default void draw(f1.Batch b, float a) { draw((SpriteBatch) b, a); }
    default void draw(SpriteBatch b, float a) { draw((f1.SpriteBatch) b, a); }
    default void draw(f1.SpriteBatch b, float a) { draw((g2d.SpriteBatch) b, a); }
    default void draw(g2d.SpriteBatch b, float a) { draw((graphics2d.SpriteBatch) b, a); }
    default void draw(graphics2d.SpriteBatch b, float a) { draw((app.render.SpriteBatch) b, a); }
    default void draw(app.render.SpriteBatch b, float a) { draw((graphics.SpriteBatch) b, a); }
    default void draw(graphics.SpriteBatch b, float a) { draw((graphics.g2d.SpriteBatch) b, a); }
    default void draw(graphics.g2d.SpriteBatch b, float a) { draw((render.SpriteBatch) b, a); }
    default void draw(render.SpriteBatch b, float a) { update((f1.Batch) b, a); }
    default void update(f1.Batch b, float a) { update((f1.b_2) b, a); }
    default void update(f1.b_2 b, float a) { update((app.render.SpriteBatch) b, a); }
    default void update(app.render.SpriteBatch b, float a) { update((f1.SpriteBatch) b, a); }
    default void update(f1.SpriteBatch b, float a) { update((SpriteBatch) b, a); }
    default void update(SpriteBatch b, float a) { update((Batch) b, a); }
    default void update(Batch b, float a) { render((SpriteBatch) b, a); }
    default void render(SpriteBatch b, float a) { render((f1.Batch) b, a); }
    default void render(f1.Batch b, float a) { render((app.render.SpriteBatch) b, a); }
    default void render(app.render.SpriteBatch b, float a) { render((Batch) b, a); }
    default void render(Batch b, float a) { act((graphics.SpriteBatch) b, a); }
    default void act(graphics.SpriteBatch b, float a) { superDraw(b, a); }
    /** libGDX's own Actor.draw, which the facade class hands on to. */
    void superDraw(Batch b, float a);
    /** Actor.act under each name the code overrides it by. */
    default void l(float d) { update(d); }
    default void update(float d) { superAct(d); }
    void superAct(float d);
    /** Actor.hit under the name the code overrides it by. */
    default Actor T(float x, float y, boolean t) { return superHit(x, y, t); }
    Actor superHit(float x, float y, boolean t);
}
