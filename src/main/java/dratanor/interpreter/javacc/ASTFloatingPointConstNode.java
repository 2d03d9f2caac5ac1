/*
 * Double literal. interpret pushes val. getPrologQuery checks that the value is non-negative and
 * has no more digits after the point than ST_PseudoPosDouble.postPointLength, then converts it to
 * the flat integer form of ST_PseudoPosDoubleInstance.
 */
package dratanor.interpreter.javacc;

import dratanor.types.ST_PseudoPosDouble;
import dratanor.types.ST_PseudoPosDoubleInstance;

/*
 * Floating point constants are interpreted as Java doubles.
 */

public class ASTFloatingPointConstNode extends SimpleNode {
	double val;

	public ASTFloatingPointConstNode(int id) {
		super(id);
	}

	public ASTFloatingPointConstNode(DumontParser p, int id) {
		super(p, id);
	}

	@Override
	public void interpret() {
		stack[++top] = new Double(val);
	}

	@Override
	public int typeCheck() throws DumontParser.IllegalTypeException {
		return type;
	}

	@Override
	public String getPrologQuery() throws DumontParser.RuntimeViolation {
		if(val < 0){
			throw new DumontParser.RuntimeViolation("Negative (pseudo) double constants are not supported by the solver: "+val);
		}
		String s = new Double(val).toString();
		// Digits are counted in the text from Double.toString: 1.255 has three after the point and
		// is rejected when the limit is below three.
		if(s.substring(s.indexOf('.')+1).length() > ST_PseudoPosDouble.postPointLength ){
			throw new DumontParser.RuntimeViolation("(Pseudo) double constant "+val+" does not match the post point length "+ST_PseudoPosDouble.postPointLength);
		}
		ST_PseudoPosDoubleInstance i = new ST_PseudoPosDoubleInstance(val);
		return "node_s("+i.asFlatInteger()+",empty)";
	}
}
