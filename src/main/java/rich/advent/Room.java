package rich.advent;

/**
 * Room represents a room (virtually not physically) in the Advent game.
 */
public class Room implements AdventConstants {
	
	/** Special Room representing the fact that an Obj is not in a given room. */
	public static final Room NOWHERE = new Room();
	/** Special Room representing the fact that an Obj is being carried. */
	public static final Room CARRYING = new Room();
	/** Special Room representing the fact that an Obj is being worn. */
	public static final Room WEARING = new Room();
	/** A name for the room.*/
	String name;
	/** The title shown for the room.*/
	String displayName;
	/** Room to the north. */
	Room north;
	/** Room to the south. */
	Room south;
	/** Room to the east. */
	Room east;
	/** Room to the west. */
	Room west;
	/** Room up stairs etc. */
	Room up;
	/** Room down stairs etc. */
	Room down;
	/** The main description of the room. */
	String description;
}
