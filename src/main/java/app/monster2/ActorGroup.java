package app.monster2;

import game.hero.Hero;

import java.util.Comparator;

public class ActorGroup implements Comparator<com.badlogic.gdx.scenes.scene2d.Actor> {
    @Override
    public int compare(com.badlogic.gdx.scenes.scene2d.Actor a, com.badlogic.gdx.scenes.scene2d.Actor b) {
        if (baseY(a) < baseY(b)) {
            return 1;
        } else if (baseY(a) > baseY(b)) {
            return -1;
        } else
            return 0;
    }

    /**
     * A unit sorts by its bounds; any other actor of the layer (the charge bar that SkullArcher, DragonSkull and
     * HeavyOrcMonster add next to themselves) sorts by its y.
     */
    private static float baseY(com.badlogic.gdx.scenes.scene2d.Actor actor) {
        return actor instanceof Hero ? ((Hero) actor).bounds.y : actor.getY();
    }
}
