/*
 * Checks that the game's asset queue and its data tables load under the headless libGDX backend. A
 * GL20 proxy answers every call with a neutral value, so textures can be created without a GPU.
 * After Assets.init the test finishes the manager's queue and parses each data table through
 * CipherUtil.parseData.
 */
package app.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.JsonValue;

class AssetsTest {

    @BeforeAll
    static void startApplication() {
        // Creating the application sets Gdx.files and the other statics the loaders use; the GL
        // proxy must be installed after it.
        new HeadlessApplication(new ApplicationAdapter() {});
        // The headless backend has no GL; textures only need handles, so every GL call answers 0.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 0
                        : method.getReturnType() == boolean.class ? false : null);
    }

    @Test
    void everyQueuedAsset_andEveryDataTable_loads() {
        Assets.init();
        assertNotNull(Assets.font, "the loading screen's font is ready right after init");
        // finishLoading blocks until the whole queue is done, which is why progress can be
        // required to be exactly 1.
        Assets.manager.finishLoading();
        assertEquals(1f, Assets.manager.getProgress());
        assertNotNull(Assets.skin);

        for (String table : new String[] {"hr", "hl", "df", "ms", "ol", "qt", "it"}) {
            // Each table is read as a string and parsed by CipherUtil, and it must parse to a
            // non-empty JSON value.
            JsonValue data = CipherUtil.getInstance().parseData(Gdx.files.internal("data/" + table).readString());
            assertTrue(data.size > 0, table);
        }
    }
}
