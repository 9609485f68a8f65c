// Stand-in for the B4A runtime's SoundPoolWrapper: this app only creates it.
package anywheresoftware.b4a.audio;

public class SoundPoolWrapper {
}
