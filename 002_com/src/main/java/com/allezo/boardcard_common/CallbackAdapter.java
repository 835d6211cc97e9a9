/*
 * Bridges the local ICallback to the remote InternalCallback. Success becomes onFinish(true, "")
 * and failure becomes onFinish(false, error). A null target is ignored, and RemoteException is
 * dropped so it never reaches the controller.
 */
package com.allezo.boardcard_common;

import android.os.RemoteException;

import com.allezo.controller.InternalCallback;

@Deprecated
/*package*/
final class CallbackAdapter implements ICallback {

	private InternalCallback internalCallback;
	
	public CallbackAdapter(InternalCallback internalCallback) {
		this.internalCallback = internalCallback;
	}
	
	@Override
	public void onSuccess() {
		if (internalCallback != null) {
			try {
				internalCallback.onFinish(true, "");
			} catch (RemoteException e) {
			}
		}
	}

	@Override
	public void onFailed(String error) {
		if (internalCallback != null) {
			try {
				internalCallback.onFinish(false, error);
			} catch (RemoteException e) {
			}
		}
	}

}
