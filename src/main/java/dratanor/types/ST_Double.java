/*
 * Double simple type. It draws random values from the inherited generator and accepts any object
 * whose runtime class is `Double`.
 */
package dratanor.types;

import javax.xml.namespace.QName;

/**
 *
 * Simple Datatype double
 *
 */
public class ST_Double extends SimpleType {


    public ST_Double() {
        super(new QName("ST_Double"),"Double");
    }

    public ST_DoubleInstance generateRandomInstance() {
        // Adds a random int and a fraction in [0,1), so results span the whole int range with a
        // fractional part and may be negative.
        return new ST_DoubleInstance(new Double(random.nextInt() + random.nextDouble()));
    }

    public ST_DoubleInstance generateNextBoundaryInstance() {
        // Every call returns the same constant, whatever number of boundary instances is reported.
        return new ST_DoubleInstance(new Double(42));
    }

    public int numberOfBoundaryInstances() {
        return 42;
    }

    public ST_DoubleInstance generateInitialInstance() {
        return new ST_DoubleInstance(new Double(0));
    }

    public boolean checkRestriction(Object o) {
        if (o instanceof Double) return true;
        else return false;
    }


    public String toString() {
        return "ST_Double";
    }

}
