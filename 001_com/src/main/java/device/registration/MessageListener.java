package device.registration;

/**
 * Receives both pushed MQTT messages and the "InitDone" event.
 */
public interface MessageListener {
    public void onMessage(String topic, String message);
}
