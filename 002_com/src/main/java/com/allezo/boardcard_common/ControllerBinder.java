/*
 * Serves the IInternalController binder interface by forwarding each remote call to a local
 * IController along with the stored context. Action calls wrap the remote callback in a
 * CallbackAdapter and return at once, so their results arrive later through that adapter. Query
 * calls instead create a CallBackExtendAdapter, call the controller and block for up to one second
 * on get for the answer. When the controller is null, the calls that use it do nothing and return
 * null, false or the default value. Scheduled power on/off goes through a thread pool after a
 * one-second delay.
 */
package com.allezo.boardcard_common;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.allezo.controller.IInternalController;
import com.allezo.controller.InternalCallback;
import com.allezo.controller.SRBean;
import com.allezo.controller.Unique;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

@Deprecated
/*package*/
final class ControllerBinder extends IInternalController.Stub {

	private Context appContext;
	private IController controller;
	
	public ControllerBinder(Context context, IController controller) {
		this.appContext = context;
		this.controller = controller;
	}
	
	@Override
	public void setVolume(int percentage, InternalCallback internalCallback)
			throws RemoteException {
		// With no controller the remote callback is never invoked, so the caller receives no
		// result at all.
		if (controller != null)
			controller.volumeController(appContext, percentage, new CallbackAdapter(internalCallback));
		
	}

	@Override
	public void setBrightness(int value, InternalCallback internalCallback)
			throws RemoteException {
		if (controller != null)
			controller.brightnessController(appContext, value, new CallbackAdapter(internalCallback));
	}

	@Override
	public void reboot(InternalCallback internalCallback) throws RemoteException {
		if (controller != null)
			controller.rebootController(appContext, new CallbackAdapter(internalCallback));
	}

	@Override
	public void shutdown(InternalCallback internalCallback) throws RemoteException {
		if (controller != null)
			controller.shutDownController(appContext, new CallbackAdapter(internalCallback));
	}

	/**
	 * Used only by setPowerOnOff; each request runs on a pool worker, so the binder thread returns
	 * before the controller is called.
	 */
	private final ExecutorService executorService = Executors.newCachedThreadPool();

	@Override
	public void setPowerOnOff(final int onAndOff, final long offTime, final long onTime, final InternalCallback internalCallback) throws RemoteException {
		if (controller != null) {
			executorService.execute(new Runnable() {
						@Override
						public void run() {
							try {
								// The one-second delay comes before forwarding, and the finally
								// block makes the controller call happen even if the sleep is
								// interrupted.
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							} finally {
								Calendar offDate = Calendar.getInstance();
								// offTime and onTime are epoch milliseconds, turned into Calendars
								// in the default time zone before being handed to
								// remoteController.
								offDate.setTimeInMillis(offTime);

								Calendar onDate = Calendar.getInstance();
								onDate.setTimeInMillis(onTime);
								controller.remoteController(appContext, offDate, onDate, new CallbackAdapter(internalCallback));
							}
						}
					}
					);
		}
	}

	@Override
	public void cancelPowerOnOff(InternalCallback internalCallback) throws RemoteException {
		if (controller != null)
			controller.cancelRemoteController(appContext, new CallbackAdapter(internalCallback));
	}

	@Override
	public void screenshot(String path, InternalCallback internalCallback) throws RemoteException {
		if (controller != null)
			controller.remoteSnapShot(appContext, path, new CallbackAdapter(internalCallback));
	}

	@Override
	public void firmwareUpdate(String path, InternalCallback internalCallback) throws RemoteException {
		if (controller != null)
			controller.firmwareUpdate(appContext, path, new CallbackAdapter(internalCallback));
		
    }


	@Override
	public void firmwareReset(InternalCallback internalCallback) throws RemoteException {
		if (controller != null)
			controller.firmwareReset(appContext, new CallbackAdapter(internalCallback));
	}

	@Override
	public boolean settingRestart(SRBean srBean) throws RemoteException {
		// Always returns false, and the controller is not consulted.
		return false;
	}

	@Override
	public Unique getUnique() throws RemoteException {

		if (controller != null) {
			CallBackExtendAdapter<String> callback = new CallBackExtendAdapter<>();
			controller.getUniqueId(appContext, callback);
			// Blocks the binder thread for up to one second. ControllerDefImp answers "" at once,
			// so with that default this method returns null.
			String str = callback.get();
			// A null answer (timeout or failure) or an empty one ends here, before any JSON
			// parsing.
			if (TextUtils.isEmpty(str)) {
				return null;
			}

			try {
				Unique unique = new Unique();
				// Expects the shape produced by toJsonUnique, e.g. {"deviceSource":"a","mac":"b"}
				// gives id "b" and source "a". optString yields "" for a missing key, and
				// malformed JSON is caught and ends in null.
				JSONObject jsonObject = new JSONObject(str);
				unique.setId(jsonObject.optString("mac"));
				unique.setSource(jsonObject.optString("deviceSource"));
				return unique;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	public String getAccount() throws RemoteException {

		if (controller != null) {
			CallBackExtendAdapter<String> callback = new CallBackExtendAdapter<>();
			controller.getAccount(callback);
			// The default controller answers with onFailed, which stores null, so this returns
			// null unless a subclass supplies an account.
			return callback.get();
		}

		return null;
	}

	@Override
	public int getPullUpPeriod() throws RemoteException {
		// Fixed at 30 whatever the controller is.
		return 30;
	}

	@Override
	public int getReportPeriod() throws RemoteException {
		if (controller != null) {
			CallBackExtendAdapter<Integer> callback = new CallBackExtendAdapter<>();
			controller.adDisplayReportPeriod(callback);
			Integer period = callback.get();
			// A null result from a timeout or failure falls back to 1, the same value the default
			// controller reports.
			return period != null ? period : 1;
		}

		return 1;
	}

	@Override
	public boolean interceptInstallApk(String apkPath) throws RemoteException {
		if (controller != null) {
			CallBackExtendAdapter<Boolean> callback = new CallBackExtendAdapter<>();
			controller.installApk(appContext, apkPath, callback);
			// Boolean.TRUE.equals turns a null from a timeout or failure into false, meaning the
			// install is not intercepted.
			return Boolean.TRUE.equals(callback.get());
		}

		return false;
	}

	@Override
	public boolean isDisableBootUp() throws RemoteException {
		// Fixed at false; the controller's disableAutoStart is not consulted here.
		return false;
	}

	@Override
	public boolean isSupportMultiple() throws RemoteException {
		if (controller != null) {
			CallBackExtendAdapter<Boolean> callback = new CallBackExtendAdapter<>();
			controller.multipleEnable(callback);
			// As with installs, a missing answer counts as false.
			return Boolean.TRUE.equals(callback.get());
		}

		return false;
	}

}
