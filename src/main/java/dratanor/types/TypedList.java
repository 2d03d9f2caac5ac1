package dratanor.types;

import java.util.ArrayList;

import javax.xml.namespace.QName;

/**
 *
 * TypedList is a list type.
 * The list can either be empty, or have a size greater than 0.
 * Each element of the list is of the <code>myType</code> type.
 *
 */
public class TypedList extends Type {

    private Type myType;

    @Override
    public TypedListInstance generateInitialInstance() {
        return new TypedListInstance(new ArrayList());
    }

    @Override
    public TypedListInstance generateRandomInstance() {
        ArrayList al = new ArrayList();
        al.add(myType.generateRandomInstance());
        al.add(myType.generateRandomInstance());
        al.add(myType.generateRandomInstance());
        return new TypedListInstance(al);
    }

    @Override
    public TypedListInstance generateNextBoundaryInstance() {
        return null;
    }

    @Override
    public int numberOfBoundaryInstances() {
        return 42;
    }

    @Override
    public boolean checkConsistency() {
        return super.getQName() != null &&
               myType != null;
    }

    public Type getType() {
        return myType;
    }

    public TypedList(QName name, Type myType) {
        super(name);
        this.myType = myType;
    }

    public String toString() {
        return "TypedList";
    }


    public String getTypeIdentifier() {
        return toString();
    }
    
}
