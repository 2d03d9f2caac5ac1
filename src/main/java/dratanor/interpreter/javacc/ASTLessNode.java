/*
 * Evaluates a strict less-than test on two numbers. typeCheck accepts Integer (6) and Double (8)
 * operands in any combination and gives the node the Boolean code (7). interpret runs the left
 * child and then the right, so the right value ends on top, and folds the pair into one Boolean.
 * getPrologQuery emits an op_ls node over the children's queries.
 */
package dratanor.interpreter.javacc;

public class ASTLessNode extends SimpleNode {

	public ASTLessNode(int id) {
		super(id);
	}

	public ASTLessNode(DumontParser p, int id) {
		super(p, id);
	}
	
	@Override
	public void interpret() throws DumontParser.RuntimeViolation {
		jjtGetChild(0).interpret();
		jjtGetChild(1).interpret();

		// Compare according to the operand types -- corresponds to typeCheck --
		if (stack[top] instanceof Integer && stack[top-1] instanceof Integer) {
				// Decrementing top in the index happens first, so the left value is read from
				// stack[top] and the right from stack[top+1]; e.g. 4 < 4.5 stores true where 4 was
				// and shrinks the stack by one.
				stack[--top] = new Boolean(((Integer) stack[top]).intValue() < ((Integer) stack[top+1]).intValue() );
		} else if (stack[top] instanceof Double && stack[top-1] instanceof Double) {
				stack[--top] = new Boolean(((Double) stack[top]).doubleValue() < ((Double) stack[top+1]).doubleValue() );
		} else if (stack[top] instanceof Double && stack[top-1] instanceof Integer) {
				stack[--top] = new Boolean( ((Integer) stack[top]).intValue() < ((Double) stack[top+1]).doubleValue() );
		} else if (stack[top] instanceof Integer && stack[top-1] instanceof Double) {
				stack[--top] = new Boolean( ((Double) stack[top]).doubleValue() < ((Integer) stack[top+1]).intValue() );
		}
	}

	@Override
	public int typeCheck() throws DumontParser.IllegalTypeException {
		// Check the children.
		int leftType = jjtGetChild(0).typeCheck();
		// Both children are checked before any decision, so an error inside either child is raised
		// first.
		int rightType = jjtGetChild(1).typeCheck();

		// Two Integers
		if (leftType == 6 && rightType == 6) {
			super.type = 7;
			return 7;
		}
		// Two Doubles
		if (leftType == 8 && rightType == 8) {
			super.type = 7;
			return 7;
		}	
		// A Double and an Integer
		if (leftType == 8 && rightType == 6) {
			super.type = 7;
			return 7;
		}		
		// An Integer and a Double
		if (leftType == 6 && rightType == 8) {
			super.type = 7;
			return 7;
		}
		// If absolutely all conditions were not satisfied, throw this exception:
		throw new DumontParser.IllegalTypeException(
				"You can only compare (<) two Integers or two Doubles.\n" +
				"Check Switch: " + getParser().getSwitch().toString());
	}
	
	@Override
	public String getPrologQuery() throws DumontParser.RuntimeViolation {
		// The solver gets a node_d term, with the left operand's query before the right's.
		return "node_d(op_ls,"+
		jjtGetChild(0).getPrologQuery() + ',' + jjtGetChild(1).getPrologQuery()
		+")";
	}
}
