/*
 * Runs as a background task that reloads the invite screen's contacts and phone numbers from a
 * record store, then fills the phone list and clears the canvas busy flag. The two vectors are
 * filled in step, so position i of each belongs to the same entry, which showContacts relies on
 * when pairing them.
 */
package unnamed;

import com.main.GameCanvas;

final class ListLoader implements Runnable {

    public final void run() {
        friendInviteScreen.contacts.removeAllElements();
        friendInviteScreen.friendPhones.removeAllElements();

        // Record 1 yields the entry count, so n entries sit in records 2 to n + 1; the store is
        // closed and dropped afterwards.
        int n = friendInviteScreen.phoneRms.loadEntry(1, null, null);
        for (int i = 2; i < n + 2; i++) {
            friendInviteScreen.phoneRms.loadEntry(i, friendInviteScreen.contacts, friendInviteScreen.friendPhones);
        }

        friendInviteScreen.phoneRms.closeStore();
        friendInviteScreen.phoneRms = null;

        if (friendInviteScreen.contacts != null && friendInviteScreen.friendPhones != null) {
            showContacts(friendInviteScreen);
        }
    }

    /** Fills the phone list with the screen's contacts and their numbers. */
    static void showContacts(FriendInviteScreen friendInviteScreen) {
        int n;
        String[] tmp = new String[n = friendInviteScreen.contacts.size()];
        for (int i = 0; i < n; i++) {
            tmp[i] = UiUtil.concat3((String) friendInviteScreen.contacts.elementAt(i),
                    ":  ", (String) friendInviteScreen.friendPhones.elementAt(i));
        }

        friendInviteScreen.phoneListForm.receiveBlock(null, tmp, null, n, n, 0);
        friendInviteScreen.phoneListForm.initialize();
        friendInviteScreen.numberBoxFocused = true;
        friendInviteScreen.phoneListForm.setCursorHidden(true);
        GameCanvas.busy = false;
    }

    ListLoader(FriendInviteScreen scene) {
        friendInviteScreen = scene;
    }

    private FriendInviteScreen friendInviteScreen;
}
