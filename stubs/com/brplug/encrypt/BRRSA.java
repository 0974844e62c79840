// Stand-in for BRRSA, the maker's RSA helper: decrypts with an RSA public key (X.509, Base64) data that was
// encrypted with the matching private key (PKCS#1 v1.5 padding, in blocks of the key's size), as javax.crypto does.
package com.brplug.encrypt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class BRRSA {
    private final RSAPublicKey publicKey;

    public BRRSA(String base64PublicKey) throws GeneralSecurityException {
        byte[] encoded = Base64.getMimeDecoder().decode(base64PublicKey);
        publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    public String decryptByPublic(String base64) throws GeneralSecurityException {
        byte[] data = Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
        int blockSize = (publicKey.getModulus().bitLength() + 7) / 8;
        if (data.length == 0 || data.length % blockSize != 0) {
            throw new GeneralSecurityException("encrypted data is not whole " + blockSize + "-byte blocks");
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.writeBytes(cipher.doFinal(data, offset, blockSize));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
