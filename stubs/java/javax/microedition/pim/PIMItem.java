/* Stand-in for the phone's JSR 75 phone book (PIM API): only the members the game calls. */
package javax.microedition.pim;

public interface PIMItem {
    int countValues(int field);

    String getString(int field, int index);
}
