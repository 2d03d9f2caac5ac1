/*
 * Integer simple type. It draws random values over the full int range and accepts any object whose
 * runtime class is `Integer`.
 */
package dratanor.types;

import javax.xml.namespace.QName;

/**
 *
 * Simple datatype Integer
 *
 */
public class ST_Int extends SimpleType {


    public ST_Int() {
        super(new QName("ST_Int"),"Integer");
    }

    public ST_IntInstance generateRandomInstance() {
        return new ST_IntInstance(new Integer(random.nextInt()));
    }

    public ST_IntInstance generateNextBoundaryInstance() {
        // Every call returns the same constant; no cursor advances between calls.
        return new ST_IntInstance(new Integer(42));
    }

    public int numberOfBoundaryInstances() {
        return 42;
    }

    public ST_IntInstance generateInitialInstance() {
        return new ST_IntInstance(new Integer(0));
    }

    public boolean checkRestriction(Object o) {
        // Only the runtime class is checked, so negative values pass here.
        if (o instanceof Integer) return true;
        else return false;
    }


    public String toString() {
        return "ST_Int";
    }

}
