// Replacement for the fir.im update SDK (not served by any registry): asks the update server named by the system
// property fir.server (by default one on localhost) for the latest version under the token.
package im.fir.sdk;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class FIR {
	public static void checkForUpdateInFIR(String token, VersionCheckCallback callback) {
		Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			main.post(callback::onStart);
			try {
				URL url = new URL(System.getProperty("fir.server", "http://localhost:8089")
						+ "/latest?api_token=" + URLEncoder.encode(token, "UTF-8"));
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					throw new IOException("update server answered " + connection.getResponseCode());
				try (InputStream in = connection.getInputStream()) {
					String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					main.post(() -> callback.onSuccess(body));
				}
			} catch (Exception e) {
				main.post(() -> callback.onFail(e));
			}
			main.post(callback::onFinish);
		}).start();
	}
}
