/*
 * Decrypts an encrypted push data map with a 32-byte AES key and reports the result as a
 * DecryptOutcome. The map needs "v" equal to "1", a key id in "kid" and a URL-safe Base64 payload
 * in "d". The key id must match one derived from the key's SHA-256 digest before any decryption is
 * tried. The payload is a 12-byte IV followed by AES-GCM ciphertext and its 128-bit tag.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class PushPayloadDecryptor {
    public static final long[] RETRY_DELAYS_MS = {1000L, 3000L};

    public static DecryptOutcome decryptPayload(byte[] key, HashMap data) throws NoSuchAlgorithmException {
        DecryptStatus decryptStatus = DecryptStatus.FAILURE;
        // A missing key is reported as EMPTY_INPUT. A key of any length other than 32 bytes (256
        // bits) is reported as FAILURE.
        if (key == null) {
            return DecryptStatus.EMPTY_INPUT;
        }
        if (key.length != 32) {
            return decryptStatus;
        }
        String version = (String) data.get("v");
        String keyId;
        String encoded;
        // keyId and encoded are assigned inside this condition, so keep the order of its checks. "v"
        // must be exactly "1".
        if (version == null || (keyId = (String) data.get("kid")) == null || (encoded = (String) data.get("d")) == null || !version.equals("1")) {
            return decryptStatus;
        }
        MessageDigest instance = MessageDigest.getInstance("SHA-256");
        byte[] digest = instance.digest(key);
        int length = digest.length;
        // the key id is built from the first four bytes of the key's digest
        List keyIdBytes;
        // SHA-256 always produces 32 bytes, so this branch runs. The other branches cover digests
        // of four bytes or fewer.
        if (4 < length) {
            ArrayList arrayList2 = new ArrayList(4);
            keyIdBytes = arrayList2;
            int i = 0;
            for (byte b : digest) {
                arrayList2.add(Byte.valueOf(b));
                if (++i == 4) {
                    break;
                }
            }
        } else if (length == 0) {
            keyIdBytes = EmptyLists.EMPTY_LIST;
        } else if (length == 1) {
            keyIdBytes = ListUtils.singletonList(digest[0]);
        } else {
            ArrayList arrayList = new ArrayList(length);
            for (byte b : digest) {
                arrayList.add(Byte.valueOf(b));
            }
            keyIdBytes = arrayList;
        }
        // Joins the bytes with no separator, formatting each one with IndexedCallback(14). A wrong
        // kid is reported apart from the other failures.
        String expectedKeyId = IterableUtils.joinToString(keyIdBytes, "", null, null, new IndexedCallback(14), 30);
        if (!keyId.equals(expectedKeyId)) {
            return DecryptStatus.MISMATCH;
        } else {
            try {
                byte[] sub = Base64Codec.decode(Base64Codec.URL_SAFE, encoded);
                // 28 bytes is the 12-byte IV plus the 16-byte tag, so a payload of exactly 28
                // bytes decrypts to an empty string.
                if (sub.length < 28) return decryptStatus;

                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                SecretKeySpec skSpec = new SecretKeySpec(key, "AES");
                Checks.checkToIndex(12, sub.length);
                byte[] ivBytes = Arrays.copyOfRange(sub, 0, 12);
                cipher.init(Cipher.DECRYPT_MODE, skSpec, new GCMParameterSpec(128, ivBytes));
                // Version and key id are bound as associated data, so a payload whose v or kid was
                // changed fails authentication.
                cipher.updateAAD(("ahv-fcm-1" + version + keyId).getBytes(StandardCharsets.UTF_8));
                byte[] pt = cipher.doFinal(sub, 12, sub.length - 12);
                return new DecryptedMessage(new String(pt, StandardCharsets.UTF_8));
            } catch (GeneralSecurityException e) {
                // Failed tag checks, other crypto errors and the argument errors below all end as
                // FAILURE.
                return decryptStatus;
            } catch (IllegalArgumentException e2) {
                return decryptStatus;
            }
        }
    }
}
