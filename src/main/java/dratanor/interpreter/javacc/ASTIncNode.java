package dratanor.interpreter.javacc;

public class ASTIncNode extends SimpleNode {

	public ASTIncNode(int id) {
		super(id);
	}

	public ASTIncNode(DumontParser p, int id) {
		super(p, id);
	}

	@Override
	public void interpret() throws DumontParser.RuntimeViolation {
		jjtGetChild(0).interpret();

		// Only Integers are incremented
		if (stack[top] instanceof Integer) {
			stack[top] = new Integer(((Integer) stack[top]).intValue() + 1);
		}
	}

	@Override
	public int typeCheck() throws DumontParser.IllegalTypeException {
		// Only valid if child is of type Integer
		int childType = jjtGetChild(0).typeCheck();
		if (childType == 6) {
			super.type = childType;
			return childType;
		}
		// If all conditions were not satisfied, throw this exception:
		else throw new DumontParser.IllegalTypeException(
			"You can only increment (++) an Integer.\n" +
			"Check Switch: " + getParser().getSwitch().toString());
	}

	@Override
	public String getPrologQuery() throws DumontParser.RuntimeViolation {
		throw new DumontParser.RuntimeViolation("Increment not supported by the solver." );
	}

}
