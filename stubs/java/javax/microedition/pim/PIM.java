/*
 * Stand-in for the phone's JSR 75 phone book (PIM API): only the members the game calls.
 * The device's phone book is the UTF-8 file named by the system property contacts.file (default
 * stubs/contacts.txt), read each time the contact list is opened; see FileContactList.
 */
package javax.microedition.pim;

public class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;

    private static PIM instance;

    protected PIM() {
    }

    public static synchronized PIM getInstance() {
        if (instance == null) {
            instance = new PIM();
        }
        return instance;
    }

    /** Only the contact list, and only for reading: the stand-in phone book is never written. */
    public PIMList openPIMList(int pimListType, int mode) throws PIMException {
        if (pimListType != CONTACT_LIST) {
            throw new PIMException("list type " + pimListType + " not supported");
        }
        if (mode != READ_ONLY) {
            throw new PIMException("the phone book is read only");
        }
        return new FileContactList(System.getProperty("contacts.file", "stubs/contacts.txt"));
    }
}
