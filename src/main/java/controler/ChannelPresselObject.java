/*
 * Holds a name and an ordered list of channel entries; add stores each entry as one "index;color"
 * text string. The no-argument constructor starts with an empty name.
 */
package controler;

import java.util.LinkedList;

public class ChannelPresselObject {

	public ChannelPresselObject ()
	{
		this.name = "";
	}
	public ChannelPresselObject (String s)
	{
		this.name = s;
	}
	public void add (int index,int color)
	{
		// Example: add(58, 255) appends "58;255". Duplicates are kept, and entries stay in the
		// order they were added.
		this.listChannel.add(index + ";" + color);
	}
	/** Getter & setter */
	public LinkedList<String> getListChannel() {
		return this.listChannel;
	}
	public void setListChannel(LinkedList<String> listChannel) {
		this.listChannel = listChannel;
	}
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}

	/** Données membres */
	private LinkedList<String> listChannel = new LinkedList<>();
	private String name;
}
