package rich.advent;

import java.util.Vector;

/**
 * AdventGame represents a game to be run by the interpreter.
 */
public class AdventGame {

	/** Game's title. */
	String title;
	/** Array of rooms in the game. */
	Room[] rooms;
	/** Array of objects in the game. */
	Obj[] objs;
	/** The starting room. */
	Room firstRoom;
	/** The message to be shown when the game starts. */
	String firstMessage;

	/**
	 * Returns all objects in a room.
	 * @param r	The room.
	 * @return The array of objects in the room.
	 */
	public Obj[] getObjectsForRoom(Room r) {

		// Compares locations by identity, which is how the CARRYING sentinel matches. The result
		// keeps objs order and is an empty array, never null, when nothing is there.
		Vector obs = new Vector();
		for (int i = 0; i < objs.length; i++) {
			if (objs[i] != null && objs[i].location == r) {
				obs.add(objs[i]);
			}
		}
		Obj[] ret = new Obj[obs.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (Obj) obs.get(i);
		}
		return ret;
	}
	
	/**
	 * Creates and returns a test game.
	 * @return The test game.
	 */
	public static AdventGame makeTestGame() {
		
		AdventGame game = new AdventGame();
		game.firstMessage = "You are in a test game. Try to be excited.";
		game.title = "Test Game";
		// Layout: 0 north to 1, east to 3, up to 5. 1 east to 2, up to 4. 2 south to 3. 4 south to
		// 5 is one way, since 5 has no north exit. Rooms 3 and 4 have no displayName.
		game.rooms = new Room[6];
		Room r = game.rooms[0] = new Room();
		r.description = "a room, full of old chairs. A path leads north, " +
				" there is a door to the east and an old starcaise leads up.";
		r.displayName = "The Chair Room";
		game.firstRoom = r;
		r = game.rooms[1] = new Room();
		r.description = "a rocky path, covered with slimy moss. A ladder leads" +
				" up and the path extends to the east and south.";
		r.displayName = "A Path";
		game.rooms[0].north = r;
		r.south = game.rooms[0];
		r = game.rooms[2] = new Room();
		r.description = "a plush dining room. A path leads off to the west," +
				"and there is a door to the south.";
		r.displayName = "The Green Drawing Room";
		game.rooms[1].east = r;
		r.west = game.rooms[1];
		r = game.rooms[3] = new Room();
		r.description = "another plush dining room. There are doors to the north and west.";
		game.rooms[2].south = r;
		r.north = game.rooms[2];
		game.rooms[0].east = r;
		r.west = game.rooms[0];
		r = game.rooms[4] = new Room();
		r.description = "an attic. A ladder leads down and a one way door south.";
		game.rooms[1].up = r;
		r.down = game.rooms[1];
		r = game.rooms[5] = new Room();
		r.description = "an attic. A staircase leads down.";
		game.rooms[0].up = r;
		r.displayName = "The Old Attic";
		r.down = game.rooms[0];
		game.rooms[4].south = r;
		game.objs = new Obj[3];
		Obj o = game.objs[0] = new Obj();
		o.name = "fish";
		o.adjective = "smelly";
		o.description = "It is a smelly old fish. It could be nutritious.";
		o.location = game.rooms[4];
		o = game.objs[1] = new Obj();
		o.name = "chair";
		o.adjective = "posh";
		o.description = "It is a posh dining chair. It could be valuable.";
		o.location = game.rooms[2];
		// This is the second object named "chair". getObj matches on name only, so among chairs in
		// scope the one earlier in the array wins.
		o = game.objs[2] = new Obj();
		o.name = "chair";
		o.adjective = "bad";
		o.description = "It is an evil chair. It could be dangerous.";
		o.location = game.rooms[0];
		return game;
	}
}
