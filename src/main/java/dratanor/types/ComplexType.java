/*
 * Builds composite values out of named fields by handing each request to the type stored in each
 * field pair. The generation methods all walk `fields` in order, ask each component type for its
 * own instance, and wrap the resulting array in a `ComplexTypeInstance`, so value i always belongs
 * to field i. `fields` must be set, either in the constructor or through `setFields`, before any
 * method that reads `fields.length` is called. `checkConsistency` checks the field list itself,
 * not the component types.
 */
package dratanor.types;

import java.util.HashSet;

import javax.xml.namespace.QName;

/**
 *
 * A complex type is a composition of multiple datatypes, can be recursive
 *
 */
public class ComplexType extends Type {


    // A field is represented by the pair fields[i]=<String fieldname,Type fieldType>
    private Object[][] fields;

    
    /**
     * Each row of `fields` holds the field name at index 0 and its `Type` at index 1.
     */
    public ComplexType(QName name, Object[][] fields) {
        super(name);
        this.fields = fields;
    }

    /**
     * Leaves `fields` unset, so the type object can exist before its fields are built and a field
     * can then refer to this very instance.
     */
    public ComplexType(QName name) {
        super(name);
    }

    public void setFields(Object[][] fields) {
        this.fields = fields;
    }

    public ComplexTypeInstance generateRandomInstance() {
        Object[] fieldvalues = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            // Component types decide their own random values; this loop only gathers them in field
            // order.
            fieldvalues[i] = ((Type) fields[i][1]).generateRandomInstance();
        }
        return new ComplexTypeInstance(fieldvalues);
    }

    public ComplexTypeInstance generateNextBoundaryInstance() {
        Object[] fieldvalues = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            // Each component type advances its own boundary cursor, so one call moves every field
            // forward at once.
            fieldvalues[i] = ((Type) fields[i][1]).generateNextBoundaryInstance();
        }
        return new ComplexTypeInstance(fieldvalues);
    }

    public int numberOfBoundaryInstances() {
        int result = 0;
        for (int i = 0; i < fields.length; i++) {
            // The result is the sum over fields, not the product; for example, a boolean field (2)
            // plus an enumeration with three names (3) gives 5.
            result += ((Type) fields[i][1]).numberOfBoundaryInstances();
        }
        return result;
    }

    public Object[][] getFields() {
        return fields;
    }


    /**
     * Complex types are initialised by initialising all of the component types
     */
    public ComplexTypeInstance generateInitialInstance() {
        Object[] fieldvalues = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            fieldvalues[i] = ((Type) fields[i][1]).generateInitialInstance();
        }
        return new ComplexTypeInstance(fieldvalues);
    }

    public boolean checkConsistency() {
        HashSet<String> names = new HashSet<String>();
        for (int i = 0; i < fields.length; i++) {
            String name = (String) fields[i][0];
            if ("".equals(name) || fields[i][1] == null) {
                // This means there is no name or no type specified
                return false;
            }
            // For fields named a, b, a, the third field hits this check and the method returns
            // false.
            if (names.contains(name)) {
                // This means a field with this name is already declared
                return false;
            }
            names.add(name);
        }
        return true;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getName() + '[');
        // Produces text of the form `Name[x:T1,y:T2]`, with no comma after the last field.
        for (int i = 0; i < fields.length; i++) {
            sb.append(fields[i][0]);
            sb.append(':');
            sb.append(fields[i][1]);
            if (i != fields.length - 1) {
                sb.append(',');
            }
        }
        sb.append(']');
        return sb.toString();
    }

    public String getTypeIdentifier() {
        return "ComplexType";
    }
}
