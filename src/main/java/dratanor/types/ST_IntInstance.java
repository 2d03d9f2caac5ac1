package dratanor.types;

/**
 *
 * An instance of a simple integer type is a java integer.
 *
 */
public class ST_IntInstance extends SimpleTypeInstance {


    public ST_IntInstance(Integer value) {
        super(value);
    }

    public String toString() {
        return ((Integer)getValue()).toString();
    }

    public ST_IntInstance clone() {
        return new ST_IntInstance(new Integer(((Integer)this.getValue()).intValue()));
    }

}
