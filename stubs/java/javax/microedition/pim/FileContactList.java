/*
 * Stand-in for the phone's JSR 75 phone book (PIM API): the device's contact list, read from a
 * UTF-8 file with one contact a line, "name<TAB>number" (further TAB-separated numbers are more TEL
 * values of the same contact; a line without a TAB is a contact with no number). Blank lines and
 * lines starting with # are skipped. A missing or unreadable file makes opening fail with a
 * PIMException, as a phone book that cannot be opened; an empty file is an empty phone book.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

final class FileContactList implements ContactList {

    private final Vector<Contact> items = new Vector<Contact>();
    private boolean closed;

    FileContactList(String fileName) throws PIMException {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0 && line.charAt(0) == '\uFEFF') {
                    line = line.substring(1);
                }
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\t");
                String name = fields[0].trim();
                Vector<String> numbers = new Vector<String>();
                for (int i = 1; i < fields.length; i++) {
                    if (fields[i].trim().length() > 0) {
                        numbers.addElement(fields[i].trim());
                    }
                }
                items.addElement(new FileContact(name, numbers));
            }
        } catch (IOException e) {
            throw new PIMException("phone book unavailable: " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public Enumeration items() throws PIMException {
        if (closed) {
            throw new PIMException("list closed");
        }
        return new Vector<Contact>(items).elements();
    }

    public void close() throws PIMException {
        if (closed) {
            throw new PIMException("list already closed");
        }
        closed = true;
    }

    private static final class FileContact implements Contact {
        private final String name;
        private final Vector<String> numbers;

        FileContact(String name, Vector<String> numbers) {
            this.name = name;
            this.numbers = numbers;
        }

        public int countValues(int field) {
            switch (field) {
            case FORMATTED_NAME:
                return name.length() > 0 ? 1 : 0;
            case TEL:
                return numbers.size();
            default:
                throw new IllegalArgumentException("field " + field + " not supported");
            }
        }

        public String getString(int field, int index) {
            if (index < 0 || index >= countValues(field)) {
                throw new IndexOutOfBoundsException("no value " + index + " in field " + field);
            }
            return field == FORMATTED_NAME ? name : numbers.elementAt(index);
        }
    }
}
