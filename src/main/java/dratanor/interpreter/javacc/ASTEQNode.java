/*
 * Equality (==) node. interpret pushes both operands and replaces them with a Boolean, typeCheck
 * allows matching pairs of Booleans, numbers, Strings or enumeration instances and always yields
 * Boolean (7), and getPrologQuery emits an op_eq term. Doubles are compared after rounding to two
 * decimal places.
 */
package dratanor.interpreter.javacc;

import dratanor.types.EnumerationInstance;

public class ASTEQNode extends SimpleNode {
	public ASTEQNode(int id) {
		super(id);
	}

	public ASTEQNode(DumontParser p, int id) {
		super(p, id);
	}

	@Override
	public void interpret() throws DumontParser.RuntimeViolation {
		// interpret the child nodes
		jjtGetChild(0).interpret();
		jjtGetChild(1).interpret();
		// determine if the two results are equal. save the result
		System.out.println("ASTEQNode COMPARES: "+stack[top]+" and "+stack[top-1]);
		// As in the other binary nodes, --top is evaluated before the right-hand side, leaving the
		// left operand at stack[top] and the right at stack[top+1].
		if (stack[top] instanceof Boolean && stack[top - 1] instanceof Boolean)
			stack[--top] = new Boolean(((Boolean) stack[top]).booleanValue() == ((Boolean) stack[top + 1])
					.booleanValue());
		else if (stack[top] instanceof Integer && stack[top - 1] instanceof Integer)
			stack[--top] = new Boolean(((Integer) stack[top]).intValue() == ((Integer) stack[top + 1])
					.intValue());
		else if ((stack[top] instanceof Double) && (stack[top - 1] instanceof Integer))
			stack[--top] = new Boolean(((Integer) stack[top]).intValue() == roundDouble(((Double) stack[top + 1])
					.doubleValue()));
		else if ((stack[top] instanceof Integer) && (stack[top - 1] instanceof Double))
			stack[--top] = new Boolean(roundDouble(((Double) stack[top]).doubleValue()) == ((Integer) stack[top + 1])
					.intValue());
		else if ((stack[top] instanceof Double) && (stack[top - 1] instanceof Double))
			stack[--top] = new Boolean(roundDouble(((Double) stack[top]).doubleValue()) == roundDouble(((Double) stack[top + 1])
					.doubleValue()));
		else if (stack[top] instanceof String && stack[top - 1] instanceof String)
			stack[--top] = new Boolean(((String) stack[top]).equals(stack[top + 1]));
		else if (stack[top] instanceof EnumerationInstance && stack[top - 1] instanceof EnumerationInstance) {
			// Enumeration instances are equal only when they refer to the very same Enumeration
			// object and carry the same value name.
			EnumerationInstance ei1 = (EnumerationInstance) stack[top - 1];
			EnumerationInstance ei2 = (EnumerationInstance) stack[top];
			stack[--top] = new Boolean(ei1.getEnumeration() == ei2.getEnumeration() && ei1.toString().equals(ei2.toString()));
		}
	}

	// type codes: 6 Integer, 7 Boolean, 8 Double, 9 String, 10 Enumeration
	@Override
	public int typeCheck() throws DumontParser.IllegalTypeException {
		int type0 = jjtGetChild(0).typeCheck();
		int type1 = jjtGetChild(1).typeCheck();
		if (type0 == 7 && type1 == 7) {
			type = 7;
			return 7;
		}
		if (type0 == 6 && type1 == 6) {
			type = 7;
			return 7;
		}
		if (type0 == 8 && type1 == 8) {
			type = 7;
			return 7;
		}
		if (type0 == 8 && type1 == 6) {
			type = 7;
			return 7;
		}
		if (type0 == 6 && type1 == 8) {
			type = 7;
			return 7;
		}
		if (type0 == 9 && type1 == 9) {
			type = 7;
			return 7;
		}
		if (type0 == 10 && type1 == 10) {
			type = 7;
			return 7;
		}
		throw new DumontParser.IllegalTypeException(
				"You can only compare (==) two Integers / Doubles, two Strings, two Booleans or two Enumeration instances.\nCheck Switch: "
						+ getParser().getSwitch().toString());
	}
	
	@Override
	public String getPrologQuery() throws DumontParser.RuntimeViolation {
		return "node_d(op_eq," + jjtGetChild(0).getPrologQuery() + ',' + jjtGetChild(1).getPrologQuery() + ')';
	}
	
	/**
	 * Scales by 100, rounds to the nearest long and scales back: 3.14159 becomes 314.159, then
	 * 314, then 3.14.
	 */
	private double roundDouble(double d) {
		return ((double) Math.round(d * 100)) / 100;
	}			
}
