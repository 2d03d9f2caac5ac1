/*
 * Enumeration literal whose text holds a value name and a type name joined by '@'. interpret and
 * getPrologQuery look up the Enumeration of that name among the types held by the parser's
 * getSTS() and build an instance of it; interpret pushes that instance on the shared stack, and
 * getPrologQuery encodes it as the number that instanceAsNumber gives. typeCheck checks that the
 * type exists and lists the value name.
 */
package dratanor.interpreter.javacc;

import java.util.HashSet;
import java.util.Iterator;

import dratanor.types.Enumeration;
import dratanor.types.EnumerationInstance;
import dratanor.types.Type;

public class ASTEnumerationConstNode extends SimpleNode {
	String val;

	public ASTEnumerationConstNode(int id) {
		super(id);
	}

	public ASTEnumerationConstNode(DumontParser p, int id) {
		super(p, id);
	}

	// val will look like: <enumeration value name>@<enumeration type name>
	@Override
	public void interpret() {
		// The text is split at the first '@': "red@Color" gives the value "red" and the type
		// "Color".
		String enumValueName = val.substring(0, val.indexOf('@'));
		String enumTypeName = val.substring(val.indexOf('@') + 1, val.length());
		EnumerationInstance ei = null;
		HashSet<Type> types = getParser().getSTS().getTypes();
		Iterator<Type> it = types.iterator();
		// If several types share the name, the instance built from the last one seen is the one
		// pushed.
		while (it.hasNext()) {
			Type t = it.next();
			if (t instanceof Enumeration && t.getName().equals(enumTypeName)) {
				ei = new EnumerationInstance((Enumeration) t, enumValueName);
			}
		}
		stack[++top] = ei;
	}

	@Override
	public int typeCheck() throws DumontParser.IllegalTypeException {
		// check if enumeration type + enumeration value names exist
		String enumValueName = val.substring(0, val.indexOf('@'));
		String enumTypeName = val.substring(val.indexOf('@') + 1, val.length());
		HashSet<Type> types = getParser().getSTS().getTypes();
		boolean enumTypeFound = false;
		Iterator<Type> it = types.iterator();
		while (it.hasNext()) {
			Type t = it.next();
			if (t instanceof Enumeration && t.getName().equals(enumTypeName)) {
				String[] sa = ((Enumeration) t).getNames();
				boolean enumValueFound = false;
				// The value name must appear among the getNames() of each type that carries the
				// requested name; the first type lacking it raises the error.
				for (int i = 0; i < sa.length; i++) {
					if (sa[i].equals(enumValueName)) {
						enumValueFound = true;
					}
				}
				if (enumValueFound == false) {
					throw new DumontParser.IllegalTypeException("The enumeration value "
							+ enumValueName
							+ " does not exist for the enumeration "
							+ enumTypeName
							+ ".\n"
							+ "Check Switch: "
							+ getParser().getSwitch()
									.toString());
				}
				enumTypeFound = true;
			}
		}
		if (enumTypeFound == false) {
			throw new DumontParser.IllegalTypeException("The enumeration type "
					+ enumTypeName + " does not exist.\n" + "Check Switch: "
					+ getParser().getSwitch().toString());
		}
		// Returns the type code already held by this node; this method only validates names.
		return type;
	}
	
	@Override
	public String getPrologQuery() throws DumontParser.RuntimeViolation {
		String enumValueName = val.substring(0, val.indexOf('@'));
		String enumTypeName = val.substring(val.indexOf('@') + 1, val.length());
		Enumeration enu = null;
		EnumerationInstance ei = null;
		HashSet<Type> types = getParser().getSTS().getTypes();
		Iterator<Type> it = types.iterator();
		while (it.hasNext()) {
			Type t = it.next();
			if (t instanceof Enumeration && t.getName().equals(enumTypeName)) {
				enu = (Enumeration) t;
				ei = new EnumerationInstance((Enumeration) t, enumValueName);
			}
		}
		// The solver receives the enumeration value as a plain integer term node_s(n,empty).
		return "node_s("+Integer.toString(enu.instanceAsNumber(ei))+",empty)";
	}
}
