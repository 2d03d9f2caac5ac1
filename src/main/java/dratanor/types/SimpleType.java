package dratanor.types;

import javax.xml.namespace.QName;

/**
 *
 * A simple type is just an abstract base type for various basic types.
 *
 */
public abstract class SimpleType extends Type {

    /**
     * The base type of a simple type.
     * Restriction has to be one of {Boolean, Integer, Double, String}
     */
    private String restriction;
    public abstract boolean checkRestriction(Object obj);

    public SimpleType(QName name, String restriction) {
        super(name);
        // interned, so the reference comparisons with the restriction literals hold for a string
        // built at run time too
        this.restriction = (restriction == null) ? null : restriction.intern();
    }

    public String getRestriction() {
        return restriction;
    }

    public boolean checkConsistency() {
        return (restriction == "Boolean" || restriction == "Integer" ||
                restriction == "Double" || restriction == "String");
    }

    public String getTypeIdentifier() {
        return toString();
    }

}
