/*
 * Sends one text SMS on its own thread: send() starts run(), which opens an sms connection to the
 * number, sends the text and calls the sent() hook, which subclasses override to react.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text SMS, off the UI thread.
 */
public class SmsSender implements Runnable {

    private final String number;
    private final String text;

    public SmsSender(String number, String text) {
        this.number = number;
        this.text = text;
    }

    public final void send() {
        new Thread(this).start();
    }

    public final void run() {
        try {
            // The number is appended to the sms scheme exactly as given.
            MessageConnection connection = (MessageConnection) Connector.open("sms://" + number);
            try {
                TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
                message.setPayloadText(text);
                connection.send(message);
            } finally {
                // The connection is closed whether or not sending failed.
                connection.close();
            }
            // Reached only after a successful send and close.
            sent();
        } catch (Exception e) {
            // Failures are only printed, and sent() is then skipped.
            e.printStackTrace();
        }
    }

    /** Called after the message has gone out. */
    protected void sent() {
    }
}
