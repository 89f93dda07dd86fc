package app.monster2;

import game.hero.Hero;

import java.util.Comparator;

/**
 * Sorts heroes by descending bounds.y, so a higher unit comes before a lower one.
 */
public class ActorGroup implements Comparator<Hero> {
    @Override
    public int compare(Hero a, Hero b) {
        if (a.bounds.y < b.bounds.y) {
            return 1;
        } else if (a.bounds.y > b.bounds.y) {
            return -1;
        } else
            return 0;
    }

    /**
     * The order of a battle layer, which holds units and other actors (the charge bar that SkullArcher, DragonSkull and
     * HeavyOrcMonster add next to themselves): units by their bounds as {@link #compare}, any other actor by its y.
     */
    public Comparator<com.badlogic.gdx.scenes.scene2d.Actor> layerOrder() {
        // The arguments are swapped so that a larger y sorts first, the same as compare.
        return (a, b) -> Float.compare(baseY(b), baseY(a));
    }

    private static float baseY(com.badlogic.gdx.scenes.scene2d.Actor actor) {
        return actor instanceof Hero ? ((Hero) actor).bounds.y : actor.getY();
    }
}
