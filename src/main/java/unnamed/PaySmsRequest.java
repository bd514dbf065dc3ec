package unnamed;

/**
 * The payment SMS of the recharge screen: once sent, the screen says so.
 */
final class PaySmsRequest extends SmsSender {

    PaySmsRequest(String spNumber, String text) {
        super(spNumber, text);
    }

    protected void sent() {
        SmsStatus.smsSent = true;
    }
}
