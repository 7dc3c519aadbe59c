/*
 * Turns a password and salt into an AES key with PBKDF2 (HMAC-SHA1), then encrypts or decrypts
 * text in CBC mode with PKCS5 padding and passes the ciphertext around as single-line Base64. A
 * round trip only works when encrypt and decrypt get the same password, salt, IV string and
 * iteration count. generateSalt supplies a random 16-character salt.
 */
package velrolor.encryption;

import android.util.Base64;

import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryption
{
    /**
     * Key length in bits requested from PBKDF2; 256 gives a 32-byte AES key.
     */
    private static int keySize = 256;

    public static String encrypt(final String plainText, final String password,
                                 final String salt, String  initializationVector,
                                 final int iterationCount) throws Exception {

        final PBEKeySpec pbeKeySpec = new PBEKeySpec(
                password.toCharArray(), salt.getBytes("UTF-8"),
                iterationCount, keySize );

        final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance( "PBKDF2WithHmacSHA1" );
        final SecretKey key = secretKeyFactory.generateSecret( pbeKeySpec );

        final SecretKeySpec secret = new SecretKeySpec( key.getEncoded(), "AES" );

        final Cipher cipher = Cipher.getInstance( "AES/CBC/PKCS5Padding" );
        // The IV string's UTF-8 bytes must be exactly 16, the AES block size, or init throws.
        cipher.init( Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(initializationVector.getBytes("UTF-8")));

        final byte[] encryptedTextBytes = cipher.doFinal( plainText.getBytes( "UTF-8" ) );

        // NO_WRAP produces Base64 with no line breaks, matching the flag decrypt decodes with.
        return Base64.encodeToString( encryptedTextBytes, Base64.NO_WRAP);
    }

    public static String decrypt(final String encryptedText, final String password, final String salt, String initialisationVector, final int iterationCount)throws Exception {

        byte[] saltBytes = salt.getBytes("UTF-8");
        byte[] encryptedTextBytes =Base64.decode(encryptedText, Base64.NO_WRAP);

        // Derive the key
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), saltBytes, iterationCount, keySize);

        SecretKey secretKey = factory.generateSecret(spec);
        SecretKeySpec secret = new SecretKeySpec(secretKey.getEncoded(), "AES");

        // Decrypt the message
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(initialisationVector.getBytes("UTF-8")));

        byte[] decryptedTextBytes=null;
        try{
            // A wrong password, salt or IV, or altered input, usually fails here as
            // BadPaddingException. Input whose length is not a multiple of 16 bytes gives
            // IllegalBlockSizeException. Both are logged, then rethrown to the caller.
            decryptedTextBytes = cipher.doFinal(encryptedTextBytes);
        }catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            throw e;
        }catch (BadPaddingException e) {
            e.printStackTrace();
            throw e;
        }

        return new String(decryptedTextBytes);

    }

    public static String generateSalt(){
        String s= UUID.randomUUID().toString();
        s=s.replace("-","");
        // A UUID without dashes is 32 hex characters; keeping the first 16 yields a 16-byte salt.
        return s.substring(0,16);
    }
}
