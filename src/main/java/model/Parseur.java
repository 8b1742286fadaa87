package model;

import controler.NKECons;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import view.Channel;

/**
 * Common part of the log parsers: preParse finds the channels of a file and their statistics,
 * parse fills the selected channels. The statistics are indexed by channel number and the totals
 * count the time, in ms, pre-parsed and parsed over all files.
 */
public abstract class Parseur {

	/** Formula class of the channels. */
	protected Class<?> formula;

	private int[] nbOfAskAdr = new int[NKECons.SAILNET_VAR_NB];
	private float[] max = new float[NKECons.SAILNET_VAR_NB];
	private float[] min = new float[NKECons.SAILNET_VAR_NB];
	private float[] sum = new float[NKECons.SAILNET_VAR_NB];
	private float[] sqsum = new float[NKECons.SAILNET_VAR_NB];
	private long compteurTotal;
	private long compteurTotalParse;

	public abstract void preParse(Class<?> formula, FileToLog file, JCheckBox[] canauxChk, boolean maxmin);

	public abstract void parse(FileToLog file, HashMap<Integer, Channel> channels, float sampleFrq, JProgressBar progress);

	/** Returns all the bytes of the file, or none when it cannot be read. */
	public byte[] fileReader(String path) {
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, e);
			return new byte[0];
		}
	}

	public int[] getNbOfAskAdr() {
		return nbOfAskAdr;
	}

	public float[] getMax() {
		return max;
	}

	public float[] getMin() {
		return min;
	}

	public float[] getSum() {
		return sum;
	}

	public float[] getSqsum() {
		return sqsum;
	}

	public long getCompteurTotal() {
		return compteurTotal;
	}

	public void setCompteurTotal(long compteurTotal) {
		this.compteurTotal = compteurTotal;
	}

	public long getCompteurTotalParse() {
		return compteurTotalParse;
	}

	public void setCompteurTotalParse(long compteurTotalParse) {
		this.compteurTotalParse = compteurTotalParse;
	}
}
