// Replacement for the fir.im update SDK's callback (not served by any registry): each step does nothing until overridden.
package im.fir.sdk;

public class VersionCheckCallback {
	public void onStart() {
	}

	public void onSuccess(String versionJson) {
	}

	public void onFail(Exception e) {
	}

	public void onFinish() {
	}
}
