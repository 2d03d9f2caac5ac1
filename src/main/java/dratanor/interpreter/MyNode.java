/*
 * Base of the interpreter's nodes, holding state shared by all of them: one operand stack, whose
 * top is -1 when empty, and a Prolog variable counter. The three operations throw
 * UnsupportedOperationException unless a subclass overrides them.
 */
package dratanor.interpreter;

import java.util.Hashtable;

import dratanor.interpreter.javacc.DumontParser;

public abstract class MyNode {

	public static Object[] stack = new Object[1024];
	public static int top = -1;
	public int type;
	
	public static Hashtable<String,String> prologVartab = new Hashtable<String,String>();
	public static int prologVarCounter = 0;
	
	/**
	 * Post-increment hands out X0, X1, ... in order and leaves prologVarCounter equal to the
	 * number of names issued.
	 */
	public static String getNextPrologVarName(){
		return 'X' + Integer.toString(prologVarCounter++);
	}
	
	public void interpret() throws DumontParser.RuntimeViolation{
		throw new UnsupportedOperationException();
	}
	
	public int typeCheck() throws DumontParser.IllegalTypeException{
		throw new UnsupportedOperationException();
	}
	
	public String getPrologQuery() throws DumontParser.RuntimeViolation{
		throw new UnsupportedOperationException();
	}
}
