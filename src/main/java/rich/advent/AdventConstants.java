package rich.advent;

/**
 * A set of constants for Advent.
 */
public interface AdventConstants {
	
	/* Constants for the switches that can be manipulated. */
	/** Switch is initially not present within the room. */
	public static final int SWITCH_NAS = 0;
	/** Switch is present and is initially off. */
	public static final int SWITCH_OFF = 1;
	/** Switch is present and is initially on. */
	public static final int SWITCH_ON = 2;
}
