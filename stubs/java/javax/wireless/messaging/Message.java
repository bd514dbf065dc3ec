/* Stand-in for the phone's JSR 120 (Wireless Messaging API): only the members the game calls. */
package javax.wireless.messaging;

public interface Message {
    String getAddress();
}
