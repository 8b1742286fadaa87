package controler;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Keeps objects between runs as XML files (java.beans), such as the saved formulas, the last
 * folder with the recent files, and the prelists.
 */
public class XMLTools {

	/** Writes the object, a bean or a collection of beans, to the file. */
	public static void encodeToFile(Object object, String fileName) {
		try {
			XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(fileName)));
			try {
				encoder.writeObject(object);
			} finally {
				encoder.close();
			}
		} catch (FileNotFoundException e) {
			JOptionPane.showMessageDialog(null, e);
		}
	}

	/** Reads back the object written by encodeToFile. */
	public static Object decodeFromFile(String fileName) throws FileNotFoundException, IOException {
		XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(fileName)));
		try {
			return decoder.readObject();
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new IOException("no object in " + fileName, e);
		} finally {
			decoder.close();
		}
	}
}
