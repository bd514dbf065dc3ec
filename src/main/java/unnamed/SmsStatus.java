package unnamed;

/**
 * Whether the payment SMS of the recharge screen has been sent.
 */
public final class SmsStatus {
    public static boolean smsSent;
}
