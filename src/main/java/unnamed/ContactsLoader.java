package unnamed;

import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMList;

/**
 * Reads the phone book into the invite screen's contacts, caches it in phoneRms in the form
 * ListLoader reads back, and fills the list. The canvas busy flag is cleared at the end, also
 * when the phone book is empty or cannot be read.
 */
final class ContactsLoader implements Runnable {

    public final void run() {
        friendInviteScreen.contacts.removeAllElements();
        friendInviteScreen.friendPhones.removeAllElements();

        boolean complete = readPhoneBook();

        // Entry 1 gets the count n and entries 2 to n+1 the records, as ListLoader reads them.
        // Nothing is written for an empty or partly read phone book, so entry 1 stays at 0 and the
        // phone book is read again on the next visit.
        int n = friendInviteScreen.contacts.size();
        if (friendInviteScreen.phoneRms != null) {
            if (n > 0 && complete) {
                friendInviteScreen.phoneRms.saveEntry(n, null, null);
                for (int i = 0; i < n; i++) {
                    friendInviteScreen.phoneRms.saveEntry(0, (String) friendInviteScreen.contacts.elementAt(i),
                            (String) friendInviteScreen.friendPhones.elementAt(i));
                }
            }
            friendInviteScreen.phoneRms.closeStore();
            // Dropped as ListLoader does, so the next visit opens the store again.
            friendInviteScreen.phoneRms = null;
        }

        ListLoader.showContacts(friendInviteScreen);
    }

    /**
     * Adds one row per phone number: a contact with two numbers gives two rows under the same
     * name, and a contact without a number gives none. A contact without a name is listed under
     * its number. Returns false when the phone book could not be read to the end (no PIM, access
     * refused, a field not supported); the lists then hold what was read until then.
     */
    private boolean readPhoneBook() {
        PIMList list = null;
        try {
            list = PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
            Enumeration items = list.items();
            while (items.hasMoreElements()) {
                Contact contact = (Contact) items.nextElement();
                String name = null;
                if (contact.countValues(Contact.FORMATTED_NAME) > 0) {
                    name = contact.getString(Contact.FORMATTED_NAME, 0).trim();
                }
                int count = contact.countValues(Contact.TEL);
                for (int i = 0; i < count; i++) {
                    String phone = cleanNumber(contact.getString(Contact.TEL, i));
                    if (phone.length() == 0) {
                        continue;
                    }
                    friendInviteScreen.contacts.addElement(name == null || name.length() == 0 ? phone : name);
                    friendInviteScreen.friendPhones.addElement(phone);
                }
            }
            return true;
        } catch (PIMException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            // SecurityException when access is refused, or a field the phone book lacks.
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            // A phone without JSR 75.
            e.printStackTrace();
        } finally {
            if (list != null) {
                try {
                    list.close();
                } catch (PIMException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Keeps the digits and a leading "+", so "+86 139-1234-5678" becomes "+8613912345678", the
     * forms sendSmsInvite accepts.
     */
    private static String cleanNumber(String number) {
        StringBuffer sb = new StringBuffer();
        if (number == null) {
            return "";
        }
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if ((c >= '0' && c <= '9') || (c == '+' && sb.length() == 0)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    ContactsLoader(FriendInviteScreen scene) {
        friendInviteScreen = scene;
    }

    private FriendInviteScreen friendInviteScreen;
}
