package app.game;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

/**
 * The save data's cipher: values are stored as Base64 of AES with the game's own key. The same
 * text always gives the same cipher text, because the save code finds rows by comparing
 * encrypted ids in SQL.
 */
public class CipherUtil {
	/**
	 * A 16-byte key, so the cipher is AES-128. Changing the key makes every stored value
	 * unreadable, and every lookup by encrypted id misses.
	 */
	private static final byte[] KEY = {-51, -19, 113, 42, 74, -46, 87, -71, 89, -36, -39, -26, 23, 109, 105, -72};
	/**
	 * This transformation uses no IV, which is what makes equal texts encrypt to equal cipher
	 * texts. A mode with a random IV would break the SQL lookups by encrypted id.
	 */
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final CipherUtil instance = new CipherUtil();

	/**
	 * A Cipher is not thread safe, so encrypt and decrypt are synchronized. Each doFinal resets
	 * its cipher for the next call.
	 */
	private final Cipher encryptor;
	private final Cipher decryptor;

	private CipherUtil() {
		SecretKeySpec key = new SecretKeySpec(KEY, "AES");
		try {
			encryptor = Cipher.getInstance(TRANSFORMATION);
			encryptor.init(Cipher.ENCRYPT_MODE, key);
			decryptor = Cipher.getInstance(TRANSFORMATION);
			decryptor.init(Cipher.DECRYPT_MODE, key);
		} catch (GeneralSecurityException e) {
			// AES with PKCS5 padding is in every Java runtime.
			throw new IllegalStateException(e);
		}
	}

	public static CipherUtil getInstance() {
		return instance;
	}

	/** Same as {@link #getInstance()}. */
	public static CipherUtil getCipher() {
		return instance;
	}

	/** Same as {@link #getInstance()}. */
	public static CipherUtil create() {
		return instance;
	}

	/** Same as {@link #getInstance()}. */
	public static CipherUtil d() {
		return instance;
	}

	/** Encrypts the text; null stays null. */
	public synchronized String encrypt(String text) throws BadPaddingException, IllegalBlockSizeException {
		if (text == null) return null;
		// Example: any text of 0 to 15 UTF-8 bytes pads to one 16-byte block, which is 24 Base64
		// characters. Text of 16 bytes pads to 32 bytes, which is 44 characters.
		return Base64.getEncoder().encodeToString(encryptor.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Decrypts what {@link #encrypt} made. Null (a column no insert wrote) reads as "", as an
	 * empty column does. Text that is no encrypted value throws IllegalBlockSizeException (or
	 * BadPaddingException).
	 */
	public synchronized String decrypt(String text) throws BadPaddingException, IllegalBlockSizeException {
		if (text == null) return "";
		byte[] data;
		try {
			data = Base64.getDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			// A Base64 error is reported as IllegalBlockSizeException, so callers handle one kind
			// of failure for any text that is no encrypted value.
			throw new IllegalBlockSizeException("not an encrypted value");
		}
		return new String(decryptor.doFinal(data), StandardCharsets.UTF_8);
	}

	/** Same as {@link #encrypt}. */
	public String encode(String text) throws BadPaddingException, IllegalBlockSizeException {
		// The aliases call the synchronized methods, so they share the same locking.
		return encrypt(text);
	}

	/** Same as {@link #decrypt}. */
	public String decode(String text) throws BadPaddingException, IllegalBlockSizeException {
		return decrypt(text);
	}

	/** Same as {@link #encrypt}. */
	public String digest(String text) throws BadPaddingException, IllegalBlockSizeException {
		return encrypt(text);
	}

	/** Same as {@link #encrypt}. */
	public String hash(String text) throws BadPaddingException, IllegalBlockSizeException {
		return encrypt(text);
	}

	/** Same as {@link #decrypt}. */
	public String a(String text) throws BadPaddingException, IllegalBlockSizeException {
		return decrypt(text);
	}

	/**
	 * Parses one of the game's data tables (data/hr, data/it, ...), which ship as plain JSON. The
	 * tree is copied into facade nodes once here, so that every node the code reaches from a table
	 * answers the short members (w, L, F, j ...).
	 */
	public b2.s_2 parseData(String json) {
		// A new JsonReader is made for each call, so parsing needs no lock and can run alongside
		// encrypt and decrypt.
		return b2.s_2.copy(new JsonReader().parse(json));
	}
}
