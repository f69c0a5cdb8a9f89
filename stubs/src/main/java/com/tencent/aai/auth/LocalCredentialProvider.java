// Stand-in for LocalCredentialProvider of the Tencent real-time speech recognition SDK
// (com.tencent.aai), which no registry serves: holds the secret key handed to AAIClient.
package com.tencent.aai.auth;

public class LocalCredentialProvider {
    private final String secretKey;

    public LocalCredentialProvider(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
