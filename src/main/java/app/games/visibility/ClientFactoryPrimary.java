/*
 * Final subclass of GamesClientFactory that adds nothing; its constructor only calls the parent
 * constructor.
 */
package app.games.visibility;

final class ClientFactoryPrimary extends GamesClientFactory {

    ClientFactoryPrimary () {
        super();
    }
}
