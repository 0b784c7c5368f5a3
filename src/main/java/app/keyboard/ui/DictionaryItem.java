/*
 * Plain holder of a dictionary name and a flag that picks its list icon.
 */
package app.keyboard.ui;

public class DictionaryItem {
	public String name;
	public boolean available;

	public DictionaryItem(String name, boolean available) {
		this.name = name;
		this.available = available;
	}
}
