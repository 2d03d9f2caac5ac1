package dratanor.types;

/**
 *
 * An instance of a simple string type is a java string.
 *
 */
public class ST_StringInstance extends SimpleTypeInstance {


    public ST_StringInstance(String value) {
        super(value);
    }

    public String toString() {
        return (String)getValue();
    }

    public ST_StringInstance clone() {
        return new ST_StringInstance((String)this.getValue());
    }

}
