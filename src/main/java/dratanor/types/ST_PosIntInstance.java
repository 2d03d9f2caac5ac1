package dratanor.types;

/**
 *
 * An instance of a positive integer type is a java integer.
 *
 */
public class ST_PosIntInstance extends SimpleTypeInstance {


    public ST_PosIntInstance(Integer value) {
        super(value);
    }

    public String toString() {
        return ((Integer)getValue()).toString();
    }

    public ST_PosIntInstance clone() {
        return new ST_PosIntInstance(new Integer(((Integer)this.getValue()).intValue()));
    }

}
