/*
 * Boolean simple type. Random values come from the inherited generator. Boundary values alternate
 * through the `nextBoolean` state, and a number decodes to a value with zero meaning false.
 */
package dratanor.types;

import javax.xml.namespace.QName;

/**
 *
 * Simple datatype boolean.
 *
 */
public class ST_Boolean extends SimpleType {

    /**
     * Holds the last boundary value handed out; it starts at false, so the first boundary call
     * yields true.
     */
    Boolean nextBoolean;

    public ST_Boolean() {
        super(new QName("ST_Boolean"), "Boolean");
        nextBoolean = new Boolean(false);
    }

    public ST_BooleanInstance generateRandomInstance() {
        return new ST_BooleanInstance(new Boolean(random.nextBoolean()));
    }

    public ST_BooleanInstance generateNextBoundaryInstance() {
        // Flips the stored value before returning it, giving true, false, true and so on, which
        // covers the two values that `numberOfBoundaryInstances` reports.
        nextBoolean = new Boolean(!nextBoolean.booleanValue());
        return new ST_BooleanInstance(nextBoolean);
    }

    public int numberOfBoundaryInstances() {
        return 2;
    }

    public ST_BooleanInstance generateInitialInstance() {
        return new ST_BooleanInstance(new Boolean(false));
    }


    public boolean checkRestriction(Object b) {
        if (b instanceof Boolean) return true;
        else return false;
    }


    public String toString() {
        return "ST_Boolean";
    }

    public static TypeInstance instanceFromNumber(Integer number) {
        // Only zero maps to false; any other number, including negative ones, maps to true.
        if (number.intValue() == 0)
            return new ST_BooleanInstance(false);
        else
            return new ST_BooleanInstance(true);
    }
  
    

}
