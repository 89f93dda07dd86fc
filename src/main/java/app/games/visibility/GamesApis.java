/*
 * Declares the Play services Feature descriptors for five games APIs, each pairing a name with a
 * version. They are created once in the static initializer and also gathered into one array.
 */
package app.games.visibility;

import com.google.android.gms.common.Feature;

public final class GamesApis {

    public static final Feature accountSelectionIntent;
    public static final Feature privacySettingsIntent;
    public static final Feature playerForceReloadApi;
    public static final Feature profileCapabilitiesApi;
    public static final Feature recallApi;
    public static final Feature[] allApis;

    static {
        accountSelectionIntent = new Feature("games_get_account_selection_intent", 1L);

        privacySettingsIntent = new Feature("games_get_privacy_settings_intent", 1L);
        playerForceReloadApi = new Feature("games_load_player_force_reload", 1L);
        profileCapabilitiesApi = new Feature("games_load_profile_capabilities", 2L);
        recallApi = new Feature("games_recall", 1L);
        // allApis has to be built after the five fields are assigned, since the array reads them;
        // moving this line above them would store nulls.
        allApis = new Feature[] {accountSelectionIntent, privacySettingsIntent, playerForceReloadApi, profileCapabilitiesApi, recallApi};
    }

}
