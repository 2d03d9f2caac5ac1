package dratanor.types;

/**
 *
 * An instance of the boolean simple type is a java boolean.
 *
 */
public class ST_BooleanInstance extends SimpleTypeInstance {


    public ST_BooleanInstance(Boolean value) {
        super(value);
    }

    public String toString() {
        return ((Boolean)getValue()).toString();
    }

    public ST_BooleanInstance clone() {
        return new ST_BooleanInstance(new Boolean(((Boolean)this.getValue()).booleanValue()));
    }

}
