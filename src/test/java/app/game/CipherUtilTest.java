/*
 * Checks CipherUtil's encrypt and decrypt round trip on empty, numeric, comma-separated and
 * non-Latin text. It also checks that decrypt rejects input it did not produce with
 * IllegalBlockSizeException.
 */
package app.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.crypto.IllegalBlockSizeException;

import org.junit.jupiter.api.Test;

class CipherUtilTest {
    private final CipherUtil cipher = CipherUtil.getInstance();

    @Test
    void encryptedValues_decryptToTheSameText() throws Exception {
        for (String text : new String[] {"", "12345", "hero_knight,3,120", "용사"}) {
            String stored = cipher.encrypt(text);
            // The stored form must differ from the input even for the empty string.
            assertNotEquals(text, stored);
            assertEquals(text, cipher.decrypt(stored));
        }
    }

    @Test
    void decrypt_refusesTextItDidNotMake() {
        assertThrows(IllegalBlockSizeException.class, () -> cipher.decrypt("not a stored value"));
        assertThrows(IllegalBlockSizeException.class, () -> cipher.decrypt("AAAAAAAAAAAAAAAAAAAA"));
    }
}
