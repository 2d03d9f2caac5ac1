package dratanor.types;

import java.util.Random;

import javax.xml.namespace.QName;

/**
 *
 * The Super-abstract class for all types.
 *
 */
public abstract class Type {

    protected Random random;

    private QName name;

    /**
     * Get an instance with which this type generation starts.
     */
    public abstract TypeInstance generateInitialInstance();

    public abstract TypeInstance generateRandomInstance();

    public abstract TypeInstance generateNextBoundaryInstance();

    public abstract int numberOfBoundaryInstances();

    /**
     *
     * Check whether there are any consistency errors, like a field in a complex type which has no type or is unnamed, or
     * a duplicate declaration of a field inside a complex type.
     *
     */
    public abstract boolean checkConsistency();

    public Type(QName name) {
        super();
        random = new Random();
        this.name = name;
    }

    public String getName() {
        return name.getLocalPart();
    }

    public QName getQName() {
        return name;
    }

    public abstract String getTypeIdentifier();
}
