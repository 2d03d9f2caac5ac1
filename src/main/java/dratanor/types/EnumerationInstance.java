package dratanor.types;

/**
 *
 * An instance of an enumeration type. Its value is its corresponding enumeration value.
 *
 */
public class EnumerationInstance extends TypeInstance {

    Enumeration enu;

    public EnumerationInstance(Enumeration enu, String value) {
        super(value);
        this.enu = enu;
    }
    
    public String toString() {
        return getValue()+"@"+enu.getName();
    }

    public Enumeration getEnumeration() {
        return enu;
    }

    public EnumerationInstance clone() {
        return new EnumerationInstance(enu, (String)getValue());
    }
}
