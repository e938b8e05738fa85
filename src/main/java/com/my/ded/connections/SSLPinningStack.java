/*
 * Builds a Volley HTTP stack whose TLS connections trust only the certificate stored in the app's
 * raw resources. The certificate is parsed as X.509 and placed alone in an empty in-memory key
 * store. That store seeds the trust manager of a fresh TLS context, whose socket factory the stack
 * then uses.
 */
package com.my.ded.connections;

import android.content.Context;

import com.android.volley.toolbox.HurlStack;
import com.my.ded.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SSLPinningStack extends HurlStack {

    public SSLPinningStack(Context context) {
        // The factory is built in a static helper because the call to super must be the
        // constructor's first statement.
        super(null, setupSSLSocketFactory(context));
    }

    private static SSLSocketFactory setupSSLSocketFactory(Context context) {

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            InputStream caInput = new BufferedInputStream(
                    context.getResources().openRawResource(R.raw.dubaidedgovae)
            );
            Certificate ca = cf.generateCertificate(caInput);
            // The certificate is fully parsed by this point, so the stream can be closed before
            // the key store is built.
            caInput.close();

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with a null stream creates an empty store, which is needed before any entry
            // can be added.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext context_ssl = SSLContext.getInstance("TLS");
            context_ssl.init(null, tmf.getTrustManagers(), null);

            return context_ssl.getSocketFactory();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure is printed and ends here, handing a null factory to the stack.
        return null;
    }
}
