/*
 * Builds the games API client. buildClient casts the options object to Games.GamesOptions and
 * substitutes defaults when it is null. It then passes the context, looper, settings, callbacks
 * and the config from GamesClientConfig.get() into a new GamesClientImpl.
 */
package app.games.visibility;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import internal.GamesClientConfig;
import internal.GamesClientImpl;

class GamesClientFactory extends Api.AbstractClientBuilder {

    GamesClientFactory () {
    }

    @Override
    public final Api.Client buildClient(Context paramContext, Looper paramLooper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        // A non-null options object of another type makes this cast throw ClassCastException; a
        // null passes through to the fallback below.
        Games.GamesOptions givenOptions = (Games.GamesOptions) options;
        // Falls back to default options when none were given
        Games.GamesOptions gamesOptions = givenOptions == null ? new Games.GamesOptions.Builder(null).build() : givenOptions;
        return new GamesClientImpl(paramContext, paramLooper, clientSettings, gamesOptions, connectionCallbacks, failedListener, GamesClientConfig.get());
    }
}
