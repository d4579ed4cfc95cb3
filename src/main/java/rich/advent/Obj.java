package rich.advent;

/**
 * Obj represents an object in the adventure game.<br>
 * Its data members are package visible as this is a data structure
 * class.
 */
public class Obj implements AdventConstants {

	/**
	 * Special Obj used as the subject of a sentence.
	 */
	public static final Obj SUBJECT = new Obj();
	/**
	 * Special Obj used as the object of a sentence.
	 */
	public static final Obj OBJECT = new Obj();
	/** Name of object. */
	String name;
	/** The adjective describing the object. */
	String adjective;
	/** The room the object is in. */
	Room location;
	/** Whether the object is readable, as in something like a newspaper. */
	boolean readable;
	/** Whether the object is wearable. */
	boolean wearable;
	/** Some flavour text that is added to the room description if the object
	 * is in that room.*/
	String inRoomText;
	/** A description of the object. */
	String description;
	/** The starting state of the switch, or whether the object even is a switch. */
	int switchType = SWITCH_NAS;
}
