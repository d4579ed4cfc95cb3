package rich.nonog;

public class Solver{
	private static final boolean SOLVER_MESSAGES = true;
	private final Nonog nonog;
	private byte[][] firstSolution = null;

	public Solver(Nonog nonog){
		this.nonog = nonog;
	}

	/** Modifies grid into a solution (hopefully the only one)
	 *
	 * @param grid The 2D byte array that represents the grid (to be modified)
	 * @param onlyOneChange Whether to stop the execution after doing only one
	 * 						row or column (or row & column) of work
	 * @return grid
	 * @throws SolvingException If the problem is inconsistent or ambiguous
	 */
	public byte[][] Solve(byte[][] grid, boolean onlyOneChange)
		throws SolvingException
	{
		// Do an initial solve step
		boolean firstSolveStep = doSolveStep(grid, onlyOneChange);

		// May have stopped short because we only wanted one row/col
		if (firstSolveStep && onlyOneChange)
			return grid;

		// We have to keep on solving until we reach a stalemate...
		if (firstSolveStep)
			while (doSolveStep(grid, onlyOneChange));

		// Now see if we happen to have a solution
		// NOTE: This will throw if we find two distinct solutions
		if (isSolution(grid))
			return grid;

		// If we don't, we'll have to do some guessing
		// Find the first grid space that is in an unknown state (0)
		int guessX = -1, guessY = -1;
		find_unknown: for (int x = 0; x < grid.length; x++){
			for (int y = 0; y < grid[x].length; y++){
				if (grid[x][y] == Nonog.COLOR_UNKOWN){
					guessX = x;
					guessY = y;
					break find_unknown;
				}
			}
		}

		if (guessX == -1 || guessY == -1)
			throw new IllegalStateException("Grid is not a solution, "+
				"but I can't find any COLOR_UNKOWN squares");

		// Now, we want to 'guess' this position in both a blue and
		// white grid, and solve the subsequent problem to see it
		// turns out consistent or not
		System.err.println("solver: Reached impasse: branching on ("
			+guessX+", "+guessY+")");
		byte[][] clearGuessGrid = deepClone(grid);
		clearGuessGrid[guessX][guessY] = Nonog.COLOR_CLEAR;

		boolean clearGuessIsOk;
		try{
			// Solve the sub-grid
			clearGuessGrid = Solve(clearGuessGrid, false);
			clearGuessIsOk = true;
		}
		catch(GridIsInconsistentException e1){
			clearGuessIsOk = false;
		}

		byte[][] blueGuessGrid = deepClone(grid);
		blueGuessGrid[guessX][guessY] = Nonog.COLOR_BLUE;
		boolean blueGuessIsOk;
		try{
			// Solve the sub-grid
			blueGuessGrid = Solve(blueGuessGrid, false);
			blueGuessIsOk = true;
		}
		catch(GridIsInconsistentException e1){
			blueGuessIsOk = false;
		}

		// Two distinct solutions would already have raised an
		// AmbiguousProblemException in isSolution
		if (blueGuessIsOk && clearGuessIsOk){
			throw new IllegalStateException(
				"This statement should not be reachable");
		}

		if (blueGuessIsOk){
			if (onlyOneChange)
				grid[guessX][guessY] = Nonog.COLOR_BLUE;
			else
				grid = blueGuessGrid;

			System.err.println("solver: turns out ("+guessX+", "+
				guessY+") has to be blue");
			return grid;
		}

		if (clearGuessIsOk){
			if (onlyOneChange)
				grid[guessX][guessY] = Nonog.COLOR_CLEAR;
			else
				grid = clearGuessGrid;

			System.err.println("solver: turns out ("+guessX+", "+
				guessY+") has to be white");
			return grid;
		}

		throw new GridIsInconsistentException("State is inconsistent: "+
			"for (x,y)=("+guessX+","+guessY+"), both blue and white "+
			"are invalid");
	}

	/** Checks whether every row and every column is fully solved
	 * @return True if this grid is fully solved, false otherwise
	 * @throws AmbiguousProblemException if the puzzle is ambiguous,
	 * 	i.e. there has been more than one solution
	 */
	private boolean isSolution(byte[][] grid)
		throws AmbiguousProblemException
	{
		// Check each column
		for (int x = 0; x < nonog.colClues.length; x++){
			if (nonog.getRowColStatus(grid, x) != Nonog.Indicator.GOOD)
				return false;
		}

		// Check each row
		for (int y = 0; y < nonog.rowClues.length; y++){
			// Row IDs are from -1 to -Inf
			if (nonog.getRowColStatus(grid, -1-y) != Nonog.Indicator.GOOD)
				return false;
		}

		// At this point, we can be sure that the row & column statuses
		// are all known, but we could have found an ambiguous problem.
		// If so, we want to throw an exception
		if (firstSolution == null){
			firstSolution = grid;
			return true;
		}

		// See if the new solution is the same as the first solution
		if (Solver.deepEquals(grid, firstSolution))
			return true;

		throw new AmbiguousProblemException("The problem has at least"+
			" two possible solutions", firstSolution, grid);
	}

	private static byte[][] deepClone(byte[][] grid) {
		byte[][] ret = new byte[grid.length][];
		for (int i = 0; i < ret.length; i++ ){
			ret[i] = grid[i].clone();
		}
		return ret;
	}

	private static boolean deepEquals(byte[][] a, byte[][] b){
		if (a.length != b.length)
			return false;

		for (int i = 0; i < a.length; i++ ){
			if (a[i].length != b[i].length)
				return false;

			for (int j = 0; j < a[i].length; j++){
				if (a[i][j] != b[i][j])
					return false;
			}
		}

		return true;
	}

	/** Does a single step of solving
	 *
	 * @param onlyOneStep True if you only want to do one row or one col
	 * 				  (or row & col -> grid change). False if you
	 * 				  want it to keep going under the hood
	 * @return True if any changes were made, false otherwise
	 * @throws GridIsInconsistentException If a row or column is inconsistent
	 */
	public boolean doSolveStep(byte[][] grid, boolean onlyOneStep)
		throws GridIsInconsistentException
	{
		boolean changesMade = false;

		// Go through the columns
		for (int x = 0; x < nonog.colClues.length; x++){
			// If we've already made changes and only want to do
			// one step, then immediately return the fact that we
			// made changes
			if (changesMade && onlyOneStep)
				return changesMade;

			// Check the status of this column
			switch (nonog.getRowColStatus(grid, x)){
			case Nonog.Indicator.GOOD:
				// Column is already solved
				break;

			default:
				// Column needs more work
				// Heart of the algorithm lies here
				changesMade |= fitCluesToRowCol(grid, nonog.colClues[x], x,
					nonog.rowClues.length,
					"column clue "+(x+1));
				break;

			case Nonog.Indicator.BAD:
				// The column is not solvable
				throw new GridIsInconsistentException("Col "+
					(x+1)+" is inconsistent");
			}
		}

		// Go through the rows
		for (int y = 0; y < nonog.rowClues.length; y++){
			// If we've already made changes and only want to do
			// one step, then immediately return the fact that we
			// made changes
			if (changesMade && onlyOneStep)
				return changesMade;

			// Check the status of this row
			switch (nonog.getRowColStatus(grid, -1-y)){
			case Nonog.Indicator.GOOD:
				// Row is already solved
				break;

			default:
				// Row needs more work
				// Heart of the algorithm lies here
				changesMade |= fitCluesToRowCol(grid, nonog.rowClues[y], -1-y,
					nonog.colClues.length,
					"row clue "+(y+1));
				break;

			case Nonog.Indicator.BAD:
				// The row is not solvable
				throw new GridIsInconsistentException("Row "+
					(y+1)+" is inconsistent");
			}
		}

		return changesMade;
	}

	/**  Colors every grid space within the bounding box a
	 *   certain color, if the space is unknown (0)
	 */
	private boolean fillGrid(byte[][] grid,int fromX, int fromY, int toX, int toY,
							 byte color, String reason)
		throws GridIsInconsistentException
	{
		boolean changesMade = false;

		for (int x = fromX; x <= toX; x++){
			for (int y = fromY; y <= toY; y++){
				if (grid[x][y] == Nonog.COLOR_UNKOWN){
					grid[x][y] = color;
					changesMade = true;
				}
				else if (grid[x][y] != color)
					throw new GridIsInconsistentException("grid["+x+
						"]["+y+"] must be color "+color+
						" because of "+reason);
			}
		}

		return changesMade;
	}

	private boolean fillRowCol(byte[][] grid, int rowColId, int start, int length,
							   byte color, String reason)
		throws GridIsInconsistentException
	{
		if (rowColId < 0){
			// Row
			return fillGrid(grid, start, -1-rowColId,
				start+length-1, -1-rowColId, color, reason);
		}

		return fillGrid(grid, rowColId, start, rowColId,
			start+length-1, color, reason);
	}

	/** Determines whether a run could possibly fit in a row or column
	 *  given that it is at position offset. Both the given grid, and
	 *  all the runs themselves can force a run to fit to this offset
	 *  exactly, even if multiple other possibilities are available.
	 */
	private boolean RunFitsInRowCol(byte[][] grid, int rowColId,
			int rowColLength, int offset, Nonog.Run[] thisClue,
			int runIdx)
	{
		Nonog.Run run = thisClue[runIdx];

		for (int i = 0; i < run.length; i++){
			byte color = Nonog.GetRowColColor(grid, rowColId, offset+i);
			if (color != Nonog.COLOR_UNKOWN && color != run.color)
				// The run doesn't fit because this cell has a
				// color that it can't be
				return false;
		}

		// Check that the first space to the left of the run could
		// be clear without breaking future runs of the same color
		if (runIdx > 0 && thisClue[runIdx-1].color == run.color
				&& offset > 0 && !colorCouldBeClear(
				Nonog.GetRowColColor(grid, rowColId, offset-1)))
			return false;

		// Check that the first space to the right of the run could
		// be clear without breaking future runs of the same color
		if (runIdx < thisClue.length-1 &&
			thisClue[runIdx+1].color == run.color &&
			offset+run.length < rowColLength &&
			!colorCouldBeClear(Nonog.GetRowColColor(grid, rowColId, offset+run.length)))
			return false;

		// If this is the first run, ensure that everything before
		// it could be clear
		if (runIdx == 0){
			for (int i = offset-1; i >= 0; i--){
				if (!colorCouldBeClear(Nonog.GetRowColColor(grid, rowColId, i)))
					return false;
			}
		}

		// If this is the last run, ensure that everything after it
		// could be clear
		if (runIdx == thisClue.length-1){
			for (int i = offset+run.length; i < rowColLength; i++){
				if (!colorCouldBeClear(Nonog.GetRowColColor(grid, rowColId, i)))
					return false;
			}
		}

		return true;
	}

	// A cell could be clear if it is clear (1) or still unknown (0)
	private boolean colorCouldBeClear(byte color) {
		if (color == Nonog.COLOR_CLEAR || color == Nonog.COLOR_UNKOWN){
			return true;
		}
		else
			return false;
	}

	/** Updates the given grid based on the given clue, if possible.
	 *
	 * @param reason Reason for the clue (if any)
	 * @throws GridIsInconsistentException If this row is not solvable
	 */
	private boolean fitCluesToRowCol(byte[][] grid, Nonog.Run[] clue, int rowColId,
				int rowColLength, String reason)
		throws GridIsInconsistentException
	{
		// Store whether or not any changes were made to the grid
		boolean changesMade = false;

		// If we have a row that is clue "0", we can mark the whole
		// (empty) row to be clear
		if (clue.length == 1 && clue[0].length == 0){
			changesMade |= fillRowCol(grid, rowColId, 0, rowColLength,
				Nonog.COLOR_CLEAR, reason);
			return changesMade;
		}

		// Set up an array to hold all the run information
		SolvingRun[] thisClue = new SolvingRun[clue.length];
		for (int i = 0; i < thisClue.length; i++){
			thisClue[i] = new SolvingRun(clue[i]);
		}

		// See where the runs can be in the left-most possible location
		// Go through each possible location in this row
		int runIdx = 0; // The current run
		fw_search: for (int offset = 0; offset < rowColLength; offset++){
			// Give shortcuts to grid[x][y]
			byte color = Nonog.GetRowColColor(grid, rowColId, offset);

			if (color == Nonog.COLOR_CLEAR){
				// This cell is clear; keep going
				continue;
			}
			else if (color == Nonog.COLOR_UNKOWN){
				// Stop at the first unknown cell
				break fw_search;
			}

			// The cell is colored
			if (runIdx >= thisClue.length){
				// Can't be a color if this is s 'run' at all
				throw new GridIsInconsistentException(
					"1: Cell can't be color " + color + " at" +
					" (rowColId, offset)=("+rowColId+", "+
					offset+"): no more runs");
			}

			if (color != thisClue[runIdx].run.color){
				// Can't be a color if it's not the right run
				throw new GridIsInconsistentException(
					"1: Cell can't be color " + color + " at" +
					" (rowColId, offset)=("+rowColId+", "+
					offset+"): next run is color "+
					thisClue[runIdx].run.color);
			}

			// Couple of additional checks
			if (!RunFitsInRowCol(grid, rowColId, rowColLength,
				offset, clue, runIdx))
			{
				throw new GridIsInconsistentException(
					"1: Cell can't be color " + color + " at" +
					" (rowColId, offset)=("+rowColId+", "+
					offset+"): run doesn't fit");
			}

			// thisClue[runIdx].run is the first run that could
			// possibly hit (x,y) given clues before it

			// Keep track of where we see the fastest possible
			// place that the run could be found
			thisClue[runIdx].earliest = offset;
			thisClue[runIdx].latest =
				offset+thisClue[runIdx].run.length;

			// Skip past the current one
			offset += thisClue[runIdx].run.length -1;
			runIdx++;
		}

		// See where the runs can be in the right-most possible location
		runIdx = thisClue.length-1; // The current run
		bw_search: for (int endpoint = rowColLength; endpoint > 0; endpoint--){
			// Look at grid[x][y], but indexes to rowColLength
			byte color = Nonog.GetRowColColor(grid, rowColId, endpoint-1);

			if (color == Nonog.COLOR_CLEAR){
				// This cell is clear; keep going
				continue;
			}
			else if (color == Nonog.COLOR_UNKOWN){
				// Stop at the first unknown cell
				break bw_search;
			}

			// The cell is colored
			if (runIdx < 0){
				// Can't be a color if this is s 'run' at all
				throw new GridIsInconsistentException(
					"2: Cell can't be color " + color + " at" +
					" (rowColId, offset)=("+rowColId+", "+
					(endpoint-1)+"): no more runs");
			}

			if (color != thisClue[runIdx].run.color){
				// Can't be a color if it's not the right run
				throw new GridIsInconsistentException(
					"2: Cell can't be color " + color + " at" +
					" (rowColId, offset)=("+rowColId+", "+
					(endpoint-1)+"): next run is color "+
					thisClue[runIdx].run.color);
			}

			// Couple of additional checks
			if(!RunFitsInRowCol(grid, rowColId, rowColLength,
				endpoint-thisClue[runIdx].run.length, clue, runIdx))
			{
				throw new GridIsInconsistentException(
					"2: Cell can't be color " + color + " at" +
					" (rowColId, offset)=("+rowColId+", "+
					(endpoint-1)+"): run doesn't fit");
			}

			// thisClue[runIdx].run is the first run that could
			// possibly hit (x,y) given clues after it

			// Keep track of where we see the fastest possible
			// place that the run could be found
			thisClue[runIdx].earliest =
				endpoint-thisClue[runIdx].run.length;
			thisClue[runIdx].latest = endpoint;

			// Skip past the current one
			endpoint -= thisClue[runIdx].run.length-1;
			runIdx--;
		}


		// Now that we've got the left-most possible spot for each run,
		// go through and see how much further right it might be
		for(int i = 0; i < thisClue.length; i++){
			int earliest = Math.max(0, thisClue[i].earliest);
			if(i > 0){
				earliest = Math.max(thisClue[i-1].earliest + thisClue[i-1].run.length +
					((thisClue[i-1].run.color == thisClue[i].run.color)?1:0),
					earliest);
			}
			for(int offset = earliest; offset <= rowColLength-thisClue[i].run.length; offset++){
				if(RunFitsInRowCol(grid, rowColId, rowColLength, offset, clue, i)){
					thisClue[i].earliest = offset;
					break;
				}
			}
			if(thisClue[i].earliest == -1){
				throw new GridIsInconsistentException("1: Can't find any possible location for run "+
						(i+1) + " because of " +reason);
			}
		}

		// Now that we've got the right-most possible spot for each run,
		// go through and see how much further left it might be
		for(int i = thisClue.length - 1; i >= 0; i--){

			int latest = Math.min(rowColLength, thisClue[i].latest);
			if(i < thisClue.length-1){
				latest = Math.min(thisClue[i+1].latest - thisClue[i+1].run.length -
					((thisClue[i+1].run.color == thisClue[i].run.color)?1:0),
					thisClue[i].latest);
			}
			for(int offset = latest-thisClue[i].run.length; offset >= 0; offset--){
				if(RunFitsInRowCol(grid, rowColId, rowColLength, offset, clue, i)){
					thisClue[i].latest = offset+thisClue[i].run.length;
					break;
				}
			}
			if(thisClue[i].latest == Integer.MAX_VALUE){
				throw new GridIsInconsistentException("2: Can't find any possible location for run "+
						(i+1) + " because of " +reason);
			}
		}

		// If the first cell cannot be clear, then the first run must
		// be located there. Handle that case if we can:
		SolvingRun firstRun = thisClue[0];
		if (Nonog.GetRowColColor(grid, rowColId,
								 firstRun.earliest) == firstRun.run.color)
			firstRun.latest = firstRun.earliest+firstRun.run.length;

		// If the first run can begin at 0, then _all_ preceeding cells
		// could be clear, but that's OK. If not, then we know that
		// the first cell must be clear
		if (firstRun.earliest > 0){
			changesMade |= fillRowCol(grid, rowColId, 0, firstRun.earliest,
										  Nonog.COLOR_CLEAR, reason);
		}

		// If the last can't be clear, then the last run must end there
		SolvingRun lastRun = thisClue[thisClue.length-1];
		if (Nonog.GetRowColColor(grid, rowColId,
								 lastRun.latest-1) == lastRun.run.color)
			lastRun.earliest = lastRun.latest-lastRun.run.length;

		// If the last run can end at the end of the row, then _all_
		// cells after the end of its latest index could be clear, but
		// if not, we know that the last cell must be clear
		if (lastRun.latest < rowColLength){
			changesMade |= fillRowCol(grid, rowColId,
										  lastRun.latest,
										  rowColLength-lastRun.latest,
										  Nonog.COLOR_CLEAR, reason);
		}

		for(int i = 0; i < thisClue.length; i++){
			// If this run has only one possible placement, it is conclusive!
			if(thisClue[i].earliest + thisClue[i].run.length == thisClue[i].latest){
				int start = thisClue[i].earliest;
				int length = thisClue[i].run.length;
				byte color = thisClue[i].run.color;
				changesMade |= fillRowCol(grid, rowColId, start, length, color, reason);

				// See if we can make any assertions about the
				// spaces between this run and the run before it
				if(i == 0){
					changesMade |= fillRowCol(grid, rowColId, 0, start, Nonog.COLOR_CLEAR,
											   "first run must be preceeded by clear in "+reason);
				}
				else if(thisClue[i-1].run.color == color){
					changesMade |= fillRowCol(grid, rowColId, start-1, 1, Nonog.COLOR_CLEAR,
											   "adjacent runs of same color must be separated by clear in "+reason);
					changesMade |= fillRowCol(grid, rowColId, thisClue[i-1].latest, start-thisClue[i-1].latest, Nonog.COLOR_CLEAR,
											   "adjacent runs of same color must be separated by clear in "+reason);
				}

				// See if we can make any assertions about the
				// spaces between this run and the run after
				if(i == thisClue.length-1){
					changesMade |= fillRowCol(grid, rowColId, start + length, rowColLength - start - length, Nonog.COLOR_CLEAR,
											   "last run must be followed by clear in "+reason);
				}
				else if(thisClue[i+1].run.color == color){
					changesMade |= fillRowCol(grid, rowColId, start+length, 1, Nonog.COLOR_CLEAR,
											   "adjacent runs of same color must be separated by clear in "+reason);
					changesMade |= fillRowCol(grid, rowColId, start+length, thisClue[i+1].earliest - start - length, Nonog.COLOR_CLEAR,
											   "adjacent runs of same color must be separated by clear in "+reason);
				}
			}


			// If the runs can be confined enough to be conclusive,
			// then mark a conclusive portion of it
			else if(thisClue[i].latest - thisClue[i].earliest < 2 * thisClue[i].run.length){
				changesMade |= fillRowCol(grid, rowColId, thisClue[i].latest - thisClue[i].run.length,
											   2*thisClue[i].run.length - (thisClue[i].latest-thisClue[i].earliest), thisClue[i].run.color,
											   reason);
			}
		}

		return changesMade;
	}

	// Class to hold run data while solving
	private static class SolvingRun{
		Nonog.Run run;
		int earliest = -1;
		int latest = Integer.MAX_VALUE;

		public SolvingRun(Nonog.Run run){
			this.run = run;
		}
	}

	public void Solve() {}

	public static class SolvingException extends Exception{
		SolvingException(String msg){ super(msg); }
	}

	public static class GridIsInconsistentException extends SolvingException{
		GridIsInconsistentException(String msg){ super(msg); }
	}

	public static class AmbiguousProblemException extends SolvingException{
		public byte[][] solution1 = null;
		public byte[][] solution2 = null;
		AmbiguousProblemException(String msg){ super(msg); }
		AmbiguousProblemException(String msg, byte[][] s1, byte[][] s2){
			super(msg);
			solution1 = s1;
			solution2 = s2;
		}
	}


}
