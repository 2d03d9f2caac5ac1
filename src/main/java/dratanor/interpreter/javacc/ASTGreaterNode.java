/*
 * Greater-than (>) node built like the >= node. interpret leaves a Boolean in place of the two
 * operands, typeCheck accepts numeric pairs in any mix and yields Boolean (7), and getPrologQuery
 * emits an op_gr term.
 */
package dratanor.interpreter.javacc;

public class ASTGreaterNode extends SimpleNode {
	public ASTGreaterNode(int id) {
		super(id);
	}

	public ASTGreaterNode(DumontParser p, int id) {
		super(p, id);
	}

	@Override
	public void interpret() throws DumontParser.RuntimeViolation {
		// interpret the child nodes
		jjtGetChild(0).interpret();
		jjtGetChild(1).interpret();
		// determine if the child node is greater than the second. save the result
		if (stack[top] instanceof Integer && stack[top - 1] instanceof Integer)
			stack[--top] = new Boolean(((Integer) stack[top]).intValue() > ((Integer) stack[top + 1])
					.intValue());
		else if (stack[top] instanceof Double && stack[top - 1] instanceof Double)
			stack[--top] = new Boolean(((Double) stack[top]).doubleValue() > ((Double) stack[top + 1])
					.doubleValue());
		else if ((stack[top] instanceof Double) && (stack[top - 1] instanceof Integer))
			stack[--top] = new Boolean(((Integer) stack[top]).intValue() > ((Double) stack[top + 1])
					.doubleValue());
		else if ((stack[top] instanceof Integer) && (stack[top - 1] instanceof Double))
			stack[--top] = new Boolean(((Double) stack[top]).doubleValue() > ((Integer) stack[top + 1])
					.intValue());
	}

	// type codes: 6 Integer, 7 Boolean, 8 Double
	@Override
	public int typeCheck() throws DumontParser.IllegalTypeException {
		int type0 = jjtGetChild(0).typeCheck();
		int type1 = jjtGetChild(1).typeCheck();
		// Any accepted pair of Integer (6) and Double (8) codes produces Boolean (7); every other
		// pair raises IllegalTypeException naming the current switch.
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
		throw new DumontParser.IllegalTypeException(
				"You can only compare (>) two Integers / Doubles.\nCheck Switch: "
						+ getParser().getSwitch().toString());
	}
	
	@Override
	public String getPrologQuery() throws DumontParser.RuntimeViolation {
		return "node_d(op_gr," + jjtGetChild(0).getPrologQuery() + ',' + jjtGetChild(1).getPrologQuery() + ')';
	}
}
