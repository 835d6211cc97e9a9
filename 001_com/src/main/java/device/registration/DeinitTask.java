package device.registration;

import com.aliyun.alink.linkkit.api.LinkKit;

import host.app.service.main.core.ServiceContext;

public class DeinitTask implements Runnable {
    /**
     * The context is ignored; run() only deinitializes the shared LinkKit.
     */
    public DeinitTask(ServiceContext context) {

    }

    @Override
    public void run() {
        LinkKit.getInstance().deinit();
    }
}
