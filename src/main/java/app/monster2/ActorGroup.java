package app.monster2;

import game.hero.Hero;

import java.util.Comparator;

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
}
