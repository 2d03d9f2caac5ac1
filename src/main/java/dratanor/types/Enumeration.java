package dratanor.types;

import javax.xml.namespace.QName;

/**
 *
 * Enumeration is the Abstract class for all enumeration types
 *
 */
public class Enumeration extends Type {

    private String[] names;
    int nextInstance = 0;

    public Enumeration(QName name, String[] names) {
        super(name);
        this.names = names;
    }

    public EnumerationInstance generateRandomInstance() {
        return new EnumerationInstance(this, names[random.nextInt(names.length)]);
    }

    public EnumerationInstance generateNextBoundaryInstance() {
        if (nextInstance == names.length) nextInstance = 0;
        return new EnumerationInstance(this, names[nextInstance++]);
    }

    public int numberOfBoundaryInstances() {
        return names.length;
    }

    public String[] getNames() {
        return names;
    }

    public EnumerationInstance generateInitialInstance() {
        return new EnumerationInstance(this, names[0]);
    }

    public boolean checkConsistency() {
        return ((super.getQName() != null) &&
                (names != null) &&
                (names.length != 0));
    }

    /**
     * Encode an enumeration instance.
     * @param instance .. instance
     * @return its encoding as int
     */
    public int instanceAsNumber(EnumerationInstance instance) {
        //
        // find value in array and return it
        //
        for (int i=0; i<names.length; i++) {
            if (names[i].equals(instance.getValue())) return i;
        }
        return -1; // just in case
    }

    
    /**
     * Decode an int to an enumeration instance.
     * @param number .. the number
     * @return .. a corresponding enumeration instance
     */
    public EnumerationInstance instanceFromNumber(int number) {
        return new EnumerationInstance(this, names[number]);
    }


    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getName());
        sb.append('{');
        for (int i=0; i< names.length; i++) {
            sb.append(names[i]);
            if (i!=names.length-1) sb.append(',');
        }
        sb.append('}');
        return sb.toString();
    }

    public String getTypeIdentifier() {
        return "Enumeration";
    }

}
