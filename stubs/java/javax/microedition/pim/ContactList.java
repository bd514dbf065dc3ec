/* Stand-in for the phone's JSR 75 phone book (PIM API): only the members the game calls. */
package javax.microedition.pim;

public interface ContactList extends PIMList {
}
