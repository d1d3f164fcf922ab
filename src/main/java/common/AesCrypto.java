package common;

/**
 * Wraps the per-request key of the server API with the key the app and the server share.
 */
public class AesCrypto {
    private static final String SHARED_KEY = "alarmcolck.key16";

    private AesCrypto() {
    }

    public static String encrypt(String data) {
        return CryptoUtils.encrypt(data, SHARED_KEY);
    }

    public static String decrypt(String data) {
        return CryptoUtils.decrypt(data, SHARED_KEY);
    }
}
