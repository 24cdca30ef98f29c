/*
 * Single-method listener called with a float value on each change.
 */
package listeners;

public interface ChangeListener {

	public void onChange(float log);
	
}
