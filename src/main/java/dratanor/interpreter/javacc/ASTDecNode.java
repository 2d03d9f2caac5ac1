/*
 * Decrement (--) node with a single operand. interpret evaluates the operand and replaces the
 * stack top with that value minus one, typeCheck accepts only Integer, and getPrologQuery always
 * throws because the solver has no term for it.
 */
package dratanor.interpreter.javacc;

public class ASTDecNode extends SimpleNode {
	public ASTDecNode(int id) {
		super(id);
	}

	public ASTDecNode(DumontParser p, int id) {
		super(p, id);
	}

	@Override
	public void interpret() throws DumontParser.RuntimeViolation {
		// Interpret the child nodes
		jjtGetChild(0).interpret();
		// Subtract the one from the result and save the result
		if (stack[top] instanceof Integer)
			stack[top] = new Integer(((Integer) stack[top]).intValue() - 1);
	}

	// type code 6: Integer
	@Override
	public int typeCheck() throws DumontParser.IllegalTypeException {
		int type0 = jjtGetChild(0).typeCheck();
		if (type0 == 6) {
			type = 6;
			return 6;
		}
		throw new DumontParser.IllegalTypeException("You can only decrement (--) an Integer.\nCheck Switch: "
				+ getParser().getSwitch().toString());
	}

	@Override
	public String getPrologQuery() throws DumontParser.RuntimeViolation {
		throw new DumontParser.RuntimeViolation("Decrement not supported by the solver.");
	}
}
