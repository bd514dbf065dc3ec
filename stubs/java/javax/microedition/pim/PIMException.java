/* Stand-in for the phone's JSR 75 phone book (PIM API): only the members the game calls. */
package javax.microedition.pim;

public class PIMException extends Exception {
    public PIMException() {
    }

    public PIMException(String detailMessage) {
        super(detailMessage);
    }
}
