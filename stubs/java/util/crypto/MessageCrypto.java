// Stand-in for the host client: a plain reversible encoding (Base64 of UTF-8) for message payloads; no real cipher.
// Not part of the File Store module.
package util.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class MessageCrypto {
	public static String encrypt(String text, int userCode, int a, int b) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String decrypt(String text, int userCode, int a, int b) {
		return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
	}
}
