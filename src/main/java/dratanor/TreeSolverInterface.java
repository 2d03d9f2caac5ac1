/*
 * Talks to an external solver over a socket, one line per request. askSolver writes a Prolog-style
 * list of the variables X0..Xn-1 together with a query term, then parses the single reply line
 * into a table from variable name to integer, or returns null when the solver answers false.
 * askSolverAlwaysNew builds on it: for each solution already found it first adds a term requiring
 * at least one variable to differ, so the solver has to return a new assignment. The three private
 * generators build those terms recursively as node_d/node_s strings.
 */
package dratanor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Set;
import java.util.logging.Logger;

public class TreeSolverInterface {

	private Socket soc;
	private PrintWriter out = null;
	private BufferedReader in = null;
	
	public static final int MAXINTRANDOM = 10000;
	
	public TreeSolverInterface(Socket solverSocket, Logger logger) throws IOException {
		soc = solverSocket;
		// Autoflush is on, so each println reaches the solver before readLine blocks waiting for
		// its answer.
		out = new PrintWriter(soc.getOutputStream(), true);
		in = new BufferedReader(new InputStreamReader(soc.getInputStream()));
	}
	
	public Hashtable<String,Integer> askSolver(int prologVarCounter, String query) throws IOException {
		StringBuffer sb = new StringBuffer();
		// For prologVarCounter 3 the request line is "[[X0,X1,X2],<query>]." with the variable
		// list first and the query term second.
		sb.append("[[X0");
		for(int i=1; i < prologVarCounter; i++){
			sb.append(",X");
			sb.append(Integer.toString(i));
		}
		sb.append("],");

		sb.append(query);
		sb.append("].");

		out.println(sb.toString());
		String solutionString = in.readLine();
		if(solutionString.equals("false")){
			return null;
		}
		Hashtable<String, Integer> solution = new Hashtable<String,Integer>();
		// Parsing starts at 1 to skip the opening bracket, so a reply "[4,7,2]" gives X0=4, X1=7,
		// X2=2.
		int index = 1;
		for(int i=0; i < prologVarCounter; i++){
			// The last value has no trailing comma, so its end is found at the closing bracket
			// instead.
			int nextComma = solutionString.indexOf(',',index);
			if(nextComma == -1){
				nextComma = solutionString.indexOf(']',index);
			}
			String intString = solutionString.substring(index,nextComma);
			index = nextComma+1;
			String key = 'X' + Integer.toString(i);
			solution.put(key, Integer.parseInt(intString));
		}
		return solution;
	}
	
	public Hashtable<String,Integer> askSolverAlwaysNew(int prologVarCounter, String query, Set<Hashtable<String,Integer>> foundSolutions ) throws IOException {
		// With nothing found yet there is nothing to exclude, so the query goes out unchanged.
		if( foundSolutions.size() == 0){
			return askSolver(prologVarCounter, query);
		}
		
		Object[] solutionArray = foundSolutions.toArray();
		String newQuery = generateSetSolutionConstraints(solutionArray,solutionArray.length);
		
		// The text from the query's first '(' onward, parentheses included, becomes the second
		// operand of the op_and, and the whole is wrapped in tree(...); for a query tree(Q) this
		// gives tree(node_d(op_and,C,(Q))).
		String finalQuery = "tree(node_d(op_and," + newQuery + ',' + query.substring(query.indexOf('(')) + "))";
		return askSolver(prologVarCounter, finalQuery);
	}
	
	// Generate Prolog Term for C(solutions[0]) /\ ... /\ C(solutions[numberSolutions-1])
	private String generateSetSolutionConstraints(Object[] solutions, int numberSolutions){
		if(numberSolutions == 1){
			// The table is cloned because generateSolutionConstraints removes keys from the table
			// it receives; without the copy the solutions stored in the set would be emptied.
			return generateSolutionConstraints( (Hashtable<String,Integer>)(((Hashtable)solutions[0]).clone()));
		}
		int solutionIndex = numberSolutions - 1;
		String leftString = generateSolutionConstraints((Hashtable<String,Integer>)(((Hashtable)solutions[solutionIndex]).clone()));
		// Recurses from the last solution down to the first, so two solutions s0 and s1 give
		// node_d(op_and,C(s1),C(s0)).
		return "node_d(op_and," + leftString + ',' + generateSetSolutionConstraints(solutions,numberSolutions-1) + ')';
	}
	
	// Generates Prolog Term for ( (X0 \= a_0_0) \/ (X1 \= a_1_0) ) ... ) for the given solution
	private String generateSolutionConstraints(Hashtable<String,Integer> currentSolution){
		int size = currentSolution.size();
		if( size == 1 ){
			return generateSingleVarSolutionConstraint(0,currentSolution.get("X0"));
		}
		// Prolog Vars Count From 0 --> size-1
		int varIndex = size-1;
		
		// Keys must run from X0 to X(size-1); for {X0=4,X1=7} this yields node_d(op_or,<X1 \=
		// 7>,<X0 \= 4>), which holds whenever either variable differs.
		String leftString = generateSingleVarSolutionConstraint(varIndex, currentSolution.get("X"+varIndex));
		// Removing the highest key lets the recursive call see a size one smaller and pick the
		// next lower index.
		currentSolution.remove("X"+varIndex);
		return "node_d(op_or," + leftString + ',' + generateSolutionConstraints(currentSolution) + ')';
	}
	
	// Generates Prolog term for (X0 \= a_0_0)
	private String generateSingleVarSolutionConstraint(int varnumber, int varvalue){
		return "node_d(op_neq,node_s(X"+varnumber+",empty),node_s("+varvalue+",empty))";
	}
	
}
