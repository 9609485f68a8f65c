// Stand-in for the B4A runtime's Beeper: this app initializes it and never beeps with it.
package anywheresoftware.b4a.audio;

public class Beeper {
    /**
     * Ignores both values, which B4A's Beeper keeps for its later beeps.
     */
    public void Initialize(int duration, int frequency) {
    }
}
