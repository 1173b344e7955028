package gr.cyrovik.estaff.stubs;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the sign-in service of Google Play services, which is not on this machine: a
 * Robolectric shadow of GoogleAuthUtil whose getToken hands back a token signed for the account,
 * which ApiServer resolves back to that account. Not part of the product.
 */
@Implements(GoogleAuthUtil.class)
public class ShadowGoogleAuthUtil {
    private static final byte[] KEY = new byte[32];

    static {
        new SecureRandom().nextBytes(KEY);
    }

    @Implementation
    public static String getToken(Context context, String accountName, String scope) {
        return encode(accountName.getBytes(StandardCharsets.UTF_8)) + "." + encode(sign(accountName));
    }

    /** The account a token was issued for, or null when the token is not one of ours. */
    public static String accountOf(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 2) return null;
        try {
            String account = new String(Base64.getUrlDecoder().decode(parts[0]), StandardCharsets.UTF_8);
            boolean valid = MessageDigest.isEqual(sign(account), Base64.getUrlDecoder().decode(parts[1]));
            return valid ? account : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] sign(String account) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return mac.doFinal(account.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
